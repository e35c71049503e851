/*
 * A checked exception that carries only a message; AuthenticationFilter answers 401 when it
 * catches one.
 */
package ibase.rest.api.authentication.v1.adapter;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
