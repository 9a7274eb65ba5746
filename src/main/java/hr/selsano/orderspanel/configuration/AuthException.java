/*
 * Lets code raise a message-only authentication exception that ApiExceptionHandler answers with
 * 403.
 */
package hr.selsano.orderspanel.configuration;

import org.springframework.security.core.AuthenticationException;

public class AuthException extends AuthenticationException {
    public AuthException(final String msg) {
        super(msg);
    }
}
