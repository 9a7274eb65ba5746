/*
 * Tests login, the token-guarded admin config API and the config view that panels read, against
 * the app that TestApp starts. Each config is built from one JSON template with only the name
 * changed, then saved through a helper that sends the admin token. Results are checked by reading
 * a config back by id or by collecting every id from the list endpoint. Rows are deleted only in
 * the delete test, so each test works with ids it has just created.
 */
package hr.selsano.orderspanel;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static hr.selsano.orderspanel.TestApp.http;
import static hr.selsano.orderspanel.TestApp.json;
import static hr.selsano.orderspanel.TestApp.login;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * Login and the administration of the panel configs.
 */
class AdminTest {

    /**
     * Every field except naziv is fixed, so the field assertions below hold for any config saved
     * through save.
     */
    private static final String CONFIG = "{\"naziv\":\"%s\",\"kasa\":\"K1,K2\",\"mt\":\"KUH\",\"mtRead\":\"BAR\",\"blinkingDelay\":\"5\","
            + "\"micanjeNaPocetak\":true,\"seenOrderConfirmation\":true}";

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @Test
    void loginAnswersATokenOnlyForTheRightPassword() throws Exception {
        // The login is sent as "Admin" but "admin" comes back, so the name is matched without
        // regard to case.
        JsonObject user = json(login("Admin", TestApp.ADMIN_PASSWORD)).getAsJsonObject();
        assertThat(user.get("username").getAsString()).isEqualTo("admin");
        assertThat(user.get("token").getAsString()).isNotBlank();

        // A wrong password and an unknown user get the same 403.
        assertThat(login(TestApp.ADMIN, "wrong").statusCode()).isEqualTo(403);
        assertThat(login("nobody", TestApp.ADMIN_PASSWORD).statusCode()).isEqualTo(403);
    }

    @Test
    void savingAConfigNeedsAnAdminToken() throws Exception {
        String config = String.format(CONFIG, "Kuhinja");
        // With no Authorization header the save is refused.
        assertThat(http("POST", "/api/admin/0/data", config).statusCode()).isEqualTo(403);
        // an ADMIN token signed with another secret does not verify
        String forged = JWT.create().withSubject("admin").withClaim("authorities", "ROLE_ADMIN").sign(Algorithm.HMAC512("other"));
        assertThat(http("POST", "/api/admin/0/data", config, "Authorization", "Bearer " + forged).statusCode()).isEqualTo(403);

        // Id 0 in the path creates a new row, and save returns the new id.
        long id = save(0, "Kuhinja");
        // saving again under that id overwrites the row
        assertThat(save(id, "Sank")).isEqualTo(id);
        // Reading one config by id is done here without a token.
        assertThat(json(http("GET", "/api/admin/" + id, null)).getAsJsonObject().get("naziv").getAsString()).isEqualTo("Sank");
    }

    @Test
    void configsAreReadListedAndDeletedAsStored() throws Exception {
        long id = save(0, "Terasa");

        JsonObject stored = json(http("GET", "/api/admin/" + id, null)).getAsJsonObject();
        assertThat(stored.get("kasa").getAsString()).isEqualTo("K1,K2");
        assertThat(stored.get("mt").getAsString()).isEqualTo("KUH");
        assertThat(stored.get("mtRead").getAsString()).isEqualTo("BAR");
        assertThat(stored.get("blinkingDelay").getAsString()).isEqualTo("5");
        assertThat(stored.get("micanjeNaPocetak").getAsBoolean()).isTrue();
        assertThat(stored.get("seenOrderConfirmation").getAsBoolean()).isTrue();
        // ids() collects the id of every config returned by /api/admin/all.
        assertThat(ids()).contains(id);

        // DELETE answers the literal body "true".
        assertThat(http("DELETE", "/api/admin/" + id, null).body()).isEqualTo("true");
        assertThat(ids()).doesNotContain(id);
    }

    @Test
    void panelConfigGivesTheBlinkingDelayInSeconds() throws Exception {
        long id = save(0, "Bar");

        JsonObject config = json(http("GET", "/api/narudzbe/config/" + id, null)).getAsJsonObject();
        assertThat(config.get("naziv").getAsString()).isEqualTo("Bar");
        // The stored "5" comes back as "300", which is 5 × 60.
        assertThat(config.get("blinkingDelay").getAsString()).isEqualTo("300");

        // An id that matches no config gives an object with neither field.
        JsonObject unknown = json(http("GET", "/api/narudzbe/config/-1", null)).getAsJsonObject();
        assertThat(unknown.has("naziv")).isFalse();
        assertThat(unknown.has("blinkingDelay")).isFalse();
    }

    /** POST /api/admin/{id}/data as the admin; the saved id */
    static long save(final long id, final String naziv) throws Exception {
        // The response body is the bare id as a JSON number, so getAsLong reads it directly.
        return json(http("POST", "/api/admin/" + id + "/data", String.format(CONFIG, naziv),
                "Authorization", "Bearer " + TestApp.adminToken())).getAsLong();
    }

    private static List<Long> ids() throws Exception {
        List<Long> ids = new ArrayList<>();
        for (JsonElement config : json(http("GET", "/api/admin/all", null)).getAsJsonArray()) {
            ids.add(config.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }
}
