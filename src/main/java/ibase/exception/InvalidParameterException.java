/*
 * An unchecked exception that carries only a message; ServiceUtil.decodeFromBase64 throws it for
 * text that is not Base64.
 */
package ibase.exception;

public class InvalidParameterException extends RuntimeException {

	public InvalidParameterException(String message) {
		super(message);
	}
}
