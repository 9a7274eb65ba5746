package hr.selsano.orderspanel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.http.HttpResponse;
import java.net.http.WebSocketHandshakeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static hr.selsano.orderspanel.TestApp.http;
import static hr.selsano.orderspanel.TestApp.item;
import static hr.selsano.orderspanel.TestApp.json;
import static hr.selsano.orderspanel.TestApp.nextId;
import static hr.selsano.orderspanel.TestApp.posOrder;
import static hr.selsano.orderspanel.TestApp.postOrder;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The kitchen and bar screens: reading orders, changing items and orders, the sound and redirects.
 */
class PanelTest {

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @Test
    void ordersOfADayAreThoseOfThatDayAndTheNext() throws Exception {
        int sameDay = nextId();
        int nextDay = nextId();
        int later = nextId();
        http("POST", "/order", posOrder(sameDay, "K1", "2031-03-10T23:30:00", "Kava:1:Pice"));
        http("POST", "/order", posOrder(nextDay, "K1", "2031-03-11T10:00:00", "Kava:1:Pice"));
        http("POST", "/order", posOrder(later, "K1", "2031-03-12T10:00:00", "Kava:1:Pice"));

        List<Integer> numbers = new ArrayList<>();
        for (JsonElement order : json(http("GET", "/api/narudzbe/all?datum=2031-03-10", null)).getAsJsonArray()) {
            numbers.add(order.getAsJsonObject().get("broj").getAsInt());
        }
        assertThat(numbers).contains(sameDay, nextDay).doesNotContain(later);
        assertThat(http("GET", "/api/narudzbe/empty", null).body()).isEqualTo("[]");
    }

    @Test
    void itemToggleFinishesAndReopensTheOrder() throws Exception {
        int id = nextId();
        JsonObject order = postOrder(id, "Kava:1:Pice", "Juha:1:Predjelo");
        String path = "/api/narudzbe/" + order.get("id").getAsString() + "/item/status";
        String kava = "{\"id\":" + item(order, "Kava").get("id") + "}";
        String juha = "{\"id\":" + item(order, "Juha").get("id") + "}";

        try (TestApp.Panel panel = new TestApp.Panel()) {
            assertThat(http("PUT", path, kava, "clientid", "1").body()).isEqualTo("izmjenjeno");
            JsonObject published = panel.order(id);
            assertThat(item(published, "Kava").get("status").getAsInt()).isEqualTo(1);
            assertThat(published.get("status").getAsInt()).isEqualTo(1);

            http("PUT", path, juha, "clientid", "1");
            published = panel.order(id);
            assertThat(published.get("status").getAsInt()).isEqualTo(2);
            assertThat(published.has("zavrsnoVrijeme")).isTrue();

            // from 2 any toggle reopens the order, and a finished item goes back to 0
            http("PUT", path, juha, "clientid", "1");
            published = panel.order(id);
            assertThat(published.get("status").getAsInt()).isEqualTo(1);
            assertThat(published.has("zavrsnoVrijeme")).isFalse();
            assertThat(item(published, "Juha").get("status").getAsInt()).isZero();
        }
    }

    @Test
    void panelsOfThisServiceConnectAndPagesOfAnotherSiteAreRefused() throws Exception {
        String thisService = "http://localhost:" + TestApp.start();
        TestApp.await(TestApp::available, "a free panel slot");
        try (TestApp.Panel panel = new TestApp.Panel("Origin", thisService)) {
            int id = nextId();
            postOrder(id, "Kava:1:Pice");
            panel.order(id);
        }

        String otherSite = "http://other.example";
        assertThatThrownBy(() -> new TestApp.Panel("Origin", otherSite))
                .hasCauseInstanceOf(WebSocketHandshakeException.class).hasRootCauseMessage("Unexpected HTTP response status code 403");
        for (String path : new String[] {"/api/narudzbe/all?datum=2031-03-10", "/api/admin/all"}) {
            assertThat(http("GET", path, null, "Origin", otherSite).headers().firstValue("Access-Control-Allow-Origin")).isEmpty();
        }
    }

    @Test
    void everyPanelGetsEachOrderWhileOtherPanelsComeAndGo() throws Exception {
        TestApp.await(TestApp::available, "a free panel slot");
        AtomicBoolean posting = new AtomicBoolean(true);
        try (TestApp.Panel panel = new TestApp.Panel()) {
            CompletableFuture<Void> comingAndGoing = CompletableFuture.runAsync(() -> {
                while (posting.get()) {
                    try {
                        TestApp.await(TestApp::available, "a free panel slot");
                        new TestApp.Panel().close();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            try {
                for (int i = 0; i < 200; i++) {
                    int id = nextId();
                    postOrder(id, "Kava:1:Pice");
                    panel.order(id);
                }
            } finally {
                posting.set(false);
            }
            comingAndGoing.get(30, TimeUnit.SECONDS);
        }
    }

    @Test
    void orderStatusTogglesBetweenOneAndZero() throws Exception {
        int id = nextId();
        String path = "/api/narudzbe/" + postOrder(id, "Kava:1:Pice").get("id").getAsString() + "/status";

        try (TestApp.Panel panel = new TestApp.Panel()) {
            http("PUT", path, null);
            assertThat(panel.order(id).get("status").getAsInt()).isZero();
            http("PUT", path, null);
            assertThat(panel.order(id).get("status").getAsInt()).isEqualTo(1);
        }
    }

    @Test
    void finishedItemsFinishTheOrderWhenNoneIsOpen() throws Exception {
        int id = nextId();
        JsonObject order = postOrder(id, "Kava:1:Pice", "Juha:1:Predjelo", "Torta:1:Desert");
        String path = "/api/narudzbe/" + order.get("id").getAsString() + "/finish";

        try (TestApp.Panel panel = new TestApp.Panel()) {
            http("PUT", path, "[{\"id\":" + item(order, "Kava").get("id") + "},{\"id\":" + item(order, "Juha").get("id") + "}]");
            JsonObject published = panel.order(id);
            assertThat(item(published, "Kava").get("status").getAsInt()).isEqualTo(1);
            assertThat(item(published, "Juha").get("status").getAsInt()).isEqualTo(1);
            assertThat(item(published, "Torta").get("status").getAsInt()).isZero();
            assertThat(published.get("status").getAsInt()).isEqualTo(1);

            http("PUT", path, "[{\"id\":" + item(order, "Torta").get("id") + "}]");
            assertThat(panel.order(id).get("status").getAsInt()).isEqualTo(2);
        }
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void responsesAreLoggedAndErrorsAnswerAnExceptionList(final CapturedOutput output) throws Exception {
        HttpResponse<String> response = http("PUT", "/api/narudzbe/-5/status", null);

        assertThat(response.statusCode()).isEqualTo(500);
        JsonObject error = JsonParser.parseString(response.body()).getAsJsonArray().get(0).getAsJsonObject();
        assertThat(error.get("status").getAsInt()).isEqualTo(500);
        assertThat(error.get("details").getAsString()).contains("IllegalArgumentException");
        assertThat(output.getOut()).contains("RESPONSE: [ PUT ] /api/narudzbe/-5/status[500]");
    }

    @Test
    void notificationSoundIsServedFromP6() throws Exception {
        Path sound = Path.of("sound.wav").toAbsolutePath();
        Files.deleteIfExists(sound);
        TestApp.reloadWith("p6", sound.toString());
        assertThat(http("GET", "/api/narudzbe/audio", null).statusCode()).isEqualTo(404);

        Files.write(sound, new byte[] {1, 2, 3});
        HttpResponse<String> response = http("GET", "/api/narudzbe/audio", null);
        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(response.headers().firstValue("Content-Disposition")).hasValue("attachment; filename=\"sound.wav\"");
        assertThat(response.body()).isEqualTo("\u0001\u0002\u0003");
    }

    @Test
    void panelAndLoginRedirectToTheRoot() throws Exception {
        for (String path : new String[] {"/panel", "/login"}) {
            HttpResponse<String> response = http("GET", path, null);
            assertThat(response.statusCode()).isEqualTo(302);
            assertThat(response.headers().firstValue("Location").orElseThrow()).endsWith("/");
        }
    }
}
