/*
 * A checked exception with no message, fields or constructors of its own.
 */
package ibase.rest.api.project.v1;

public class NotFoundException extends Exception {
}
