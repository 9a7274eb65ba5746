/*
 * Login filter that reads credentials from a Base64 "auth" request header and checks them with the
 * AuthenticationManager. On success it writes a JSON body holding the username and an
 * HMAC512-signed JWT. Thrown authentication exceptions reach the injected failure handler.
 * JWTAuthorizationFilter uses the same signing constant, so changing it affects both.
 */
package hr.selsano.orderspanel.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.gson.Gson;

import hr.selsano.orderspanel.panel.dto.UserDao;

import java.io.IOException;
import java.util.Base64;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class JWTAuthenticationFilter extends UsernamePasswordAuthenticationFilter {

	/**
	 * Signs the tokens here and verifies them in JWTAuthorizationFilter.
	 */
	static final String SECRET = "SECRET_KEY";

	private final AuthenticationManager authenticationManager;
	private final Gson gson;

	public JWTAuthenticationFilter(final AuthenticationManager authenticationManager, final Gson gson,
	                               final AuthenticationFailureHandler authenticationFailureHandler) {
		this.authenticationManager = authenticationManager;
		this.gson = gson;
		setAuthenticationFailureHandler(authenticationFailureHandler);
		// Only requests matching /auth trigger attemptAuthentication, and other requests pass
		// through unchanged.
		setFilterProcessesUrl("/auth");
	}

	@Override
	public Authentication attemptAuthentication(HttpServletRequest req, HttpServletResponse res) throws AuthenticationException {
		String auth = req.getHeader("auth");
		if (auth == null) {
			throw new BadCredentialsException("Missing auth header");
		}
		// Text that is not valid Base64 makes decode throw IllegalArgumentException, which is not
		// an AuthenticationException. The bytes become a String in the platform default charset.
		byte[] authBytes = Base64.getDecoder().decode(auth);
		String decoded = new String(authBytes);
		// the password itself may contain ':'
		String[] split = decoded.split(":", 2);
		// With limit 2, "user:a:b" gives password "a:b". A value without any colon yields one
		// element and is rejected.
		if (split.length < 2) {
			throw new BadCredentialsException("Invalid auth header");
		}
		String korisnik = split[0];
		String lozinka = split[1];

		return authenticationManager.authenticate(
				new UsernamePasswordAuthenticationToken(
						korisnik, lozinka
				)
		);
	}

	@Override
	protected void successfulAuthentication(HttpServletRequest req,
	                                        HttpServletResponse res, FilterChain chain,
	                                        Authentication auth) throws IOException {
		// The principal is cast to Spring Security's User, so any other principal type throws
		// ClassCastException. Authorities are joined with spaces, so ROLE_ADMIN and ROLE_USER
		// become "ROLE_ADMIN ROLE_USER".
		String token = JWT
				.create()
				.withSubject(((User) auth.getPrincipal()).getUsername())
				.withClaim("authorities", auth.getAuthorities().stream()
						.map(GrantedAuthority::getAuthority)
						.collect(Collectors.joining(" ")))
				.sign(Algorithm.HMAC512(SECRET.getBytes()));
		UserDao userDao = new UserDao(((User) auth.getPrincipal()).getUsername(), token);
		res.getWriter().write(gson.toJson(userDao));
		// chain.doFilter is not called, so this JSON is the whole response.
		res.getWriter().flush();
	}
}
