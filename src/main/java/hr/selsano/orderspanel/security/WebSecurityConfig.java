/*
 * Spring Security setup that loads users through the injected UserDetailsService and checks
 * passwords with BCrypt. The JWT login and authorization filters share the adapter's
 * AuthenticationManager. HTTP rules make every request public except POST under /api/admin. The
 * STATELESS session policy means no HTTP session is created to hold a login.
 */
package hr.selsano.orderspanel.security;

import com.google.gson.Gson;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.access.AccessDeniedHandler;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

@Configuration
@EnableWebSecurity
public class WebSecurityConfig extends WebSecurityConfigurerAdapter {

	private final UserDetailsService userDetailsService;
	private final Gson gson;
	private final AuthenticationFailureHandler authenticationFailureHandler;
	private final AccessDeniedHandler accessDeniedHandler;

	public WebSecurityConfig(final UserDetailsService userDetailsService, final Gson gson,
	                         final AuthenticationFailureHandler authenticationFailureHandler,
	                         final AccessDeniedHandler accessDeniedHandler) {
		this.userDetailsService = userDetailsService;
		this.gson = gson;
		this.authenticationFailureHandler = authenticationFailureHandler;
		this.accessDeniedHandler = accessDeniedHandler;
	}

	/**
	 * Each call builds a new filter from authenticationManager(), which the adapter builds from
	 * configure(AuthenticationManagerBuilder).
	 */
	private JWTAuthorizationFilter getAuthorizationFilter() throws Exception {
		return new JWTAuthorizationFilter(authenticationManager());
	}

	public JWTAuthenticationFilter getAuthenticationFilter() throws Exception {
		return new JWTAuthenticationFilter(authenticationManager(), gson, authenticationFailureHandler);
	}

	private BCryptPasswordEncoder getPasswordEncoder() {
		return new BCryptPasswordEncoder();
	}

	@Override
	protected void configure(final AuthenticationManagerBuilder auth) throws Exception {
		// DaoAuthenticationProvider compares the submitted password with the stored one through
		// this encoder, so stored passwords must be BCrypt hashes.
		auth.userDetailsService(userDetailsService).passwordEncoder(getPasswordEncoder());
	}

	@Bean
	public SessionRegistry sessionRegistry() {
		return new SessionRegistryImpl();
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// hasRole("ADMIN") checks for the authority ROLE_ADMIN, so roles in the credentials file
		// need that prefix. Rules match in order, so the admin rule must stay above
		// anyRequest().permitAll(). frameOptions sameOrigin allows pages to be framed only by the
		// same origin.
		http
				.sessionManagement()
				.sessionCreationPolicy(SessionCreationPolicy.STATELESS)
				// we can limit the number of allowed sessions for a user
				.maximumSessions(3)
				.sessionRegistry(sessionRegistry())
				.and().and()
				.authorizeRequests()
				// only admins may POST to the admin API
				.antMatchers(HttpMethod.POST, "/api/admin/**").hasRole("ADMIN")
				.anyRequest().permitAll()
				.and().headers().frameOptions().sameOrigin()
				.and().exceptionHandling().accessDeniedHandler(accessDeniedHandler)
				.and().addFilter(getAuthenticationFilter())
				.addFilter(getAuthorizationFilter())
				.cors()
				.and()
				.csrf().disable();
	}
}
