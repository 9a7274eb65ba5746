/*
 * Looks up login users in credentials.properties, read from the working directory on every call,
 * and turns a matching entry into an AuthUser with a password and roles. An unknown user and a
 * read failure both end in a UserException.
 */
package hr.selsano.orderspanel.security;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class UserDetailsServiceImpl implements UserDetailsService {

	private final Logger log = LoggerFactory.getLogger(this.getClass().getName());

	@Override
	public AuthUser loadUserByUsername(String username) throws UsernameNotFoundException {
		// Lookup is case-insensitive only if the file keys are lowercase, and a null username
		// throws NullPointerException.
		return findUserByUsername(username.toLowerCase());
	}

	private AuthUser findUserByUsername(final String username) {
		System.err.println(Paths.get(""));
		try (InputStream is = Files.newInputStream(Paths.get("credentials.properties"))) {
			Properties properties = new Properties();
			properties.load(is);

			// each entry: username=password role1 role2 ...
			if (properties.containsKey(username)) {
				// The value is split on single spaces. "hash ROLE_ADMIN ROLE_USER" gives password
				// "hash" and roles [ROLE_ADMIN, ROLE_USER], and two spaces in a row add an empty
				// role. With the BCrypt encoder set in WebSecurityConfig, the first token must be
				// a BCrypt hash.
				List<String> property = Arrays.asList(properties.getProperty(username).split(" "));
				String password = property.get(0);
				List<String> roles = property.subList(1, property.size());

				return AuthUser.AuthUserBuilder.aAuthUserBuilder()
						.withUsername(username)
						.withPassword(password)
						.withRoles(roles)
						.build();
			}
		} catch (FileNotFoundException e) {
			log.error("File credentials.properties not found");
		} catch (IOException e) {
			log.error(e.getMessage());
		}

		throw new UserException("Invalid username or password!");
	}

}
