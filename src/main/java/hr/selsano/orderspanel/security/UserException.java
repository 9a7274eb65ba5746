/*
 * Unchecked exception raised when a user cannot be loaded, carrying either a message or a cause.
 */
package hr.selsano.orderspanel.security;

public class UserException extends RuntimeException {

	public UserException(final Throwable cause) {
		super(cause);
	}

	public UserException(final String message) {
		super(message);
	}
}
