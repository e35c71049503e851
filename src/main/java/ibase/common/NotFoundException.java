/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package ibase.common;

public class NotFoundException extends RuntimeException {

	public NotFoundException(String message) {
		super(message);
	}
}
