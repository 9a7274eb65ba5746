/*
 * Turns plain role names into a Spring Security User whose authorities carry the "ROLE_" prefix.
 * The nested builder collects a username, a password and roles, and build passes them to the
 * private constructor, which is the only place the roles are mapped to authorities.
 */
package hr.selsano.orderspanel.security;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * A user from credentials.properties. Each role becomes the authority "ROLE_" + role, so
 * hasRole("ADMIN") accepts the role ADMIN.
 */
public class AuthUser extends User {

    /**
     * The roles that -user offers by number.
     */
    public static final List<String> ROLES = Collections.singletonList("ADMIN");

    /**
     * Spring's User constructor rejects a null or empty username and a null password, so build
     * fails there when withUsername or withPassword was skipped.
     */
    private AuthUser(final String username, final String password, final List<String> roles) {
        super(username, password, roles.stream()
                .map(role -> new SimpleGrantedAuthority("ROLE_" + role))
                .collect(Collectors.toList()));
    }

    public static final class AuthUserBuilder {
        private String username;
        private String password;
        /**
         * Defaults to an empty list, so a build without withRoles yields a user with no
         * authorities.
         */
        private List<String> roles = Collections.emptyList();

        private AuthUserBuilder() {
        }

        public static AuthUserBuilder aAuthUserBuilder() {
            return new AuthUserBuilder();
        }

        public AuthUserBuilder withUsername(final String username) {
            this.username = username;
            return this;
        }

        public AuthUserBuilder withPassword(final String password) {
            this.password = password;
            return this;
        }

        public AuthUserBuilder withRoles(final List<String> roles) {
            // The list is kept as given and streamed only in build, so a null list fails only when
            // build is called.
            this.roles = roles;
            return this;
        }

        public AuthUser build() {
            return new AuthUser(username, password, roles);
        }
    }
}
