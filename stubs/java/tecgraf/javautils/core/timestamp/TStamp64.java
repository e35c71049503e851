/*
 * Stand-in for the platform library's TStamp64: a time stamp, unique within this process, whose
 * text is safe in a file name.
 */
package tecgraf.javautils.core.timestamp;

import java.util.concurrent.atomic.AtomicLong;

public class TStamp64 {

	private static final AtomicLong LAST = new AtomicLong();

	private final long stamp;

	public TStamp64() {
		long now = System.currentTimeMillis() * 1000;
		stamp = LAST.updateAndGet(last -> Math.max(last + 1, now));
	}

	@Override
	public String toString() {
		return Long.toString(stamp, 36);
	}
}
