/*
 * A servlet filter that runs on each request. It takes the token after the "Bearer " prefix,
 * verifies it with HMAC-512 under JWTAuthenticationFilter.SECRET, and, when the token verifies,
 * stores an authentication built from its subject and the "authorities" claim in the
 * SecurityContextHolder. Later authorization checks read that context. The filter itself never
 * rejects a request.
 */
package hr.selsano.orderspanel.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * Authenticates a request that carries "Authorization: Bearer <token>" with a token that
 * JWTAuthenticationFilter signed. Without a token, or with one that does not verify, the request
 * goes on unauthenticated.
 */
public class JWTAuthorizationFilter extends BasicAuthenticationFilter {

	/**
	 * The prefix includes the trailing space, so a header such as "bearer x" or "Bearer" with no
	 * space after it does not match.
	 */
	private static final String PREFIX = "Bearer ";

	public JWTAuthorizationFilter(final AuthenticationManager authenticationManager) {
		super(authenticationManager);
	}

	@Override
	protected void doFilterInternal(final HttpServletRequest req, final HttpServletResponse res,
	                                final FilterChain chain) throws IOException, ServletException {
		String header = req.getHeader("Authorization");
		if (header != null && header.startsWith(PREFIX)) {
			try {
				// verify checks the signature, and the expiry if the token has one, and throws a
				// JWTVerificationException subclass on any failure.
				DecodedJWT jwt = JWT.require(Algorithm.HMAC512(JWTAuthenticationFilter.SECRET.getBytes()))
						.build()
						.verify(header.substring(PREFIX.length()));
				// the "authorities" claim holds the authorities separated by spaces
				SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
						jwt.getSubject(), null,
						Arrays.stream(jwt.getClaim("authorities").asString().split(" "))
								.map(SimpleGrantedAuthority::new)
								.collect(Collectors.toList())));
			} catch (JWTVerificationException e) {
				// The request is only logged at debug level here, so a role-protected endpoint
				// answers 403 later on.
				logger.debug("Invalid token", e);
			}
		}
		// Reached whether or not an authentication was set, so requests without a token still
		// reach public endpoints.
		chain.doFilter(req, res);
	}
}
