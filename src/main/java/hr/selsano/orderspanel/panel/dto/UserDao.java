/*
 * Pairs a username with its token, with both fields marked for Gson so the pair can be written as
 * JSON.
 */
package hr.selsano.orderspanel.panel.dto;

import com.google.gson.annotations.Expose;

public class UserDao {
    @Expose
    private String username;

    @Expose
    private String token;

    public UserDao(String username, final String token) {
        this.username = username;
        this.token = token;
    }
}
