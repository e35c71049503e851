/*
 * Stand-in for the platform library's PermissionException: an unchecked refusal of an operation
 * that the acting user may not perform.
 */
package tecgraf.javautils.core.exception;

public class PermissionException extends RuntimeException {

	public PermissionException(String message) {
		super(message);
	}
}
