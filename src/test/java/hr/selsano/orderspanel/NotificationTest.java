/*
 * Tests the notifications sent to the URL in p5. A JDK HttpServer on a free local port parses
 * every request body as a JSON object into a queue. Before each test p5 is reloaded to point at
 * that server and the queue is cleared. Each test triggers a waiter call, a broadcast, a seen
 * report or a reload, then takes notifications from the queue in arrival order and compares their
 * topic, message and id.
 */
package hr.selsano.orderspanel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static hr.selsano.orderspanel.TestApp.http;
import static hr.selsano.orderspanel.TestApp.item;
import static hr.selsano.orderspanel.TestApp.nextId;
import static hr.selsano.orderspanel.TestApp.postOrder;
import static hr.selsano.orderspanel.TestApp.reloadWith;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * Calling waiters: the notifications to the notification URL (p5), here a receiver inside the test.
 */
class NotificationTest {

    /**
     * Filled by the server's handler thread and drained by the test thread, which the blocking
     * queue allows without extra locking.
     */
    private static final BlockingQueue<JsonObject> RECEIVED = new LinkedBlockingQueue<>();

    private static HttpServer receiver;

    private static String url;

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        receiver = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The "/" context matches every path, including /notify.
        receiver.createContext("/", exchange -> {
            RECEIVED.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        // Built from the port actually bound, since 0 was requested.
        url = "http://localhost:" + receiver.getAddress().getPort() + "/notify";
    }

    @AfterAll
    static void stop() {
        receiver.stop(0);
    }

    @BeforeEach
    void pointP5AtTheReceiver() throws Exception {
        reloadWith("p5", url);
        // Clearing after the reload drops notifications left over from earlier tests.
        RECEIVED.clear();
    }

    @Test
    void callWaiterNotifiesTheRegisterAndTheWaiter() throws Exception {
        // Each item is given as name:quantity:category.
        JsonObject order = postOrder(nextId(), "Kava:1:Pice", "Juha:1:Predjelo", "Torta:1:Desert");
        String orderId = order.get("id").getAsString();
        // Finishing Kava leaves 1 of 3 items finished, which is where "1 / 3" in the message comes
        // from.
        http("PUT", "/api/narudzbe/" + orderId + "/finish", "[{\"id\":" + item(order, "Kava").get("id") + "}]");
        String call = "{\"stol\":%d,\"narudzba\":7,\"konobar\":\"12 Ana\",\"kasa\":\"K1\",\"lokacija\":\"Kuhinja\",\"finished\":1,\"total\":3}";

        assertThat(http("POST", "/api/narudzbe/" + orderId + "/call_waiter", String.format(call, 4)).body()).isEqualTo("Poziv konobara poslan");

        // Table 4, lokacija Kuhinja with finished 1 of total 3, and waiter "12 Ana" fill the
        // message lines.
        String message = "Broj stola: 4\nKuhinja: 1 / 3\nTotal: 1 / 3\nKonobar: 12 Ana";
        // Two notifications arrive in this order: one for register K1, then one for register K1
        // and waiter 12, the number at the start of "12 Ana".
        assertNotification("pozivKonobaraK1", message);
        assertNotification("pozivKonobaraKasaK1Konobar12", message);

        // With table -1 the message starts with the order number 7 instead of the table; only the
        // first notification is checked.
        http("POST", "/api/narudzbe/" + orderId + "/call_waiter", String.format(call, -1));
        assertThat(next().get("message").getAsString()).startsWith("Narudžba: 7\n");
    }

    @Test
    void broadcastGoesToEachRegisterOfTheConfig() throws Exception {
        // The saved config lists registers K1 and K2.
        long configId = AdminTest.save(0, "Sank");

        assertThat(http("GET", "/api/narudzbe/call_waiter_broadcast/" + configId, null).body()).isEqualTo("Poziv konobara poslan");

        // One broadcast is sent per register of the config, in list order.
        assertNotification("pozivKonobaraK1", "Imate poziv s lokacije: Sank");
        assertNotification("pozivKonobaraK2", "Imate poziv s lokacije: Sank");
    }

    @Test
    void seenItemsArePublishedAndReportedToTheRegister() throws Exception {
        long configId = AdminTest.save(0, "Sank");
        int id = nextId();
        JsonObject order = postOrder(id, "Kava:1:Pice", "Juha:1:Predjelo");

        try (TestApp.Panel panel = new TestApp.Panel()) {
            // The clientid header carries the config id, whose name Sank appears in the
            // notification.
            http("PUT", "/api/narudzbe/" + order.get("id").getAsString() + "/seen",
                    "[{\"id\":" + item(order, "Kava").get("id") + "}]", "clientid", String.valueOf(configId));

            JsonObject published = panel.order(id);
            // Only the item named in the body is marked preuzeta.
            assertThat(item(published, "Kava").get("preuzeta").getAsBoolean()).isTrue();
            assertThat(item(published, "Juha").get("preuzeta").getAsBoolean()).isFalse();
        }
        // Checked after the panel has closed; only the first notification, for K1, is read.
        assertNotification("pozivKonobaraK1", "Narudžba broj " + id + " preuzeta na lokaciji Sank");
    }

    @Test
    void reloadTakesUpTheFileAndKeepsWhatItLacks() throws Exception {
        long configId = AdminTest.save(0, "Sank");
        JsonObject order = postOrder(nextId(), "Kava:1:Pice");
        String call = "{\"stol\":4,\"narudzba\":7,\"konobar\":\"12 Ana\",\"kasa\":\"K1\",\"lokacija\":\"Bar\",\"finished\":0,\"total\":1}";

        // a changed p5 is taken up: undefined sends nothing and answers the same
        reloadWith("p5", "undefined");
        assertThat(http("POST", "/api/narudzbe/" + order.get("id").getAsString() + "/call_waiter", call).body()).isEqualTo("Poziv konobara poslan");
        // Waiting one second with nothing received shows that no request was sent.
        assertThat(RECEIVED.poll(1, TimeUnit.SECONDS)).isNull();

        // keys that the file lacks keep the values in force
        reloadWith("p5", url);
        // The null values leave p5 and both message keys out of the reloaded file; the broadcast
        // below still reaches url with the same text.
        reloadWith("p5", null, "notification.broadcastCallWaiterMessage", null, "notification.seenMessage", null);
        http("GET", "/api/narudzbe/call_waiter_broadcast/" + configId, null);
        assertNotification("pozivKonobaraK1", "Imate poziv s lokacije: Sank");
    }

    private static JsonObject next() throws InterruptedException {
        // Waits up to 10 seconds and fails with a description if nothing arrives.
        JsonObject notification = RECEIVED.poll(10, TimeUnit.SECONDS);
        assertThat(notification).as("a notification").isNotNull();
        return notification;
    }

    private static void assertNotification(final String topic, final String message) throws InterruptedException {
        JsonObject notification = next();
        assertThat(notification.get("topic").getAsString()).isEqualTo(topic);
        assertThat(notification.get("message").getAsString()).isEqualTo(message);
        // Every notification checked here carries id 5.
        assertThat(notification.get("id").getAsInt()).isEqualTo(5);
    }
}
