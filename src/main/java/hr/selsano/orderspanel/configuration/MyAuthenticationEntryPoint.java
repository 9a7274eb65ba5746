/*
 * Gives one response for three Spring Security callbacks: a failed login and a denied request both
 * go through commence, which sets status 403 and a JSON content type.
 */
package hr.selsano.orderspanel.configuration;

import hr.selsano.orderspanel.security.ExceptionDTO;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.access.AccessDeniedHandler;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.stereotype.Component;

/**
 * Answers 403 to a failed login (AuthenticationFailureHandler) and to a denied request
 * (AccessDeniedHandler).
 */
@Component
public class MyAuthenticationEntryPoint implements AuthenticationEntryPoint, AuthenticationFailureHandler, AccessDeniedHandler {

    @Override
    public void onAuthenticationFailure(final HttpServletRequest request, final HttpServletResponse response, final AuthenticationException exception) throws IOException, ServletException {
            // The exception is passed on but commence does not read it, so every failure reason
            // gets the same response.
            commence(request, response, exception);
    }

    @Override
    public void handle(final HttpServletRequest request, final HttpServletResponse response, final AccessDeniedException accessDeniedException) throws IOException, ServletException {
            // AccessDeniedException is not an AuthenticationException, so its message is rewrapped
            // in AuthException to fit the commence signature.
            commence(request, response, new AuthException(accessDeniedException.getMessage()));
    }

    /**
     * Also the entry point for requests that need authentication, so a change here alters the
     * answer to failed logins, denials and unauthenticated calls alike.
     */
    public void commence(final HttpServletRequest request, final HttpServletResponse response, final AuthenticationException authException) throws IOException, ServletException {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            response.addHeader("Content-Type", "application/json; charset=utf-8");
            response.getWriter();
    }

    private ResponseEntity<List<ExceptionDTO>> createResponse(){
            List<ExceptionDTO> apiGlobalErrors = Collections.singletonList(new ExceptionDTO(HttpStatus.INTERNAL_SERVER_ERROR.value(), "Neispravno korisničko ime ili lozinka",""));
            return new ResponseEntity<>(apiGlobalErrors, HttpStatus.FORBIDDEN);
    }
}
