/*
 * Exercises the POS-facing endpoints of the service that TestApp starts once: liveness, posting
 * new and repeated orders, the initial bulk load and storno. Each test takes fresh numbers from
 * nextId, so orders stored by earlier runs don't collide. It builds POS JSON with posOrder and
 * finds items in the answered panel order with item. Tests that check publishing open a
 * TestApp.Panel before they post, so the broadcast is queued on the socket when panel.order looks
 * for it by number.
 */
package hr.selsano.orderspanel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static hr.selsano.orderspanel.TestApp.http;
import static hr.selsano.orderspanel.TestApp.item;
import static hr.selsano.orderspanel.TestApp.json;
import static hr.selsano.orderspanel.TestApp.nextId;
import static hr.selsano.orderspanel.TestApp.posOrder;
import static hr.selsano.orderspanel.TestApp.postOrder;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The POS side: new and repeated orders, the initial load, cancelling and liveness.
 */
class PosOrderTest {

    /**
     * Runs before the tests; TestApp.start only installs and launches the service on its first
     * call and then returns the same port.
     */
    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @Test
    void theStartedServiceAnswersLiveness() throws Exception {
        assertThat(http("GET", "/info/ping", null).body()).isEqualTo("{\"status\":true}");
        assertThat(http("GET", "/order", null).body()).isEqualTo("tested success");
    }

    @Test
    void newOrderIsAnsweredAndPublishedToThePanels() throws Exception {
        int id = nextId();
        // The panel connects before the POST, so it is already listening when the new order is
        // broadcast.
        try (TestApp.Panel panel = new TestApp.Panel()) {
            JsonObject order = postOrder(id, "Kava:2:Pice", "Juha:1:Predjelo");

            assertThat(order.get("broj").getAsInt()).isEqualTo(id);
            assertThat(order.get("kasa").getAsString()).isEqualTo("K1");
            assertThat(order.get("vrijeme").getAsString()).isEqualTo("2026-12-17T12:00:00");
            // Kava and Juha belong to different course names, so the panel order is expected to
            // hold two courses.
            assertThat(order.getAsJsonArray("slijedovi")).hasSize(2);
            assertThat(item(order, "Kava").get("kolicina").getAsInt()).isEqualTo(2);

            JsonObject published = panel.order(id);
            assertThat(published.get("id")).isEqualTo(order.get("id"));
            // A freshly published item is expected to carry status 0.
            assertThat(item(published, "Juha").get("status").getAsInt()).isZero();
        }
    }

    @Test
    void repeatedOrderMergesItsItemsIntoTheStoredCourses() throws Exception {
        int id = nextId();
        JsonObject first = postOrder(id, "Kava:2:Pice");

        // The same id from the same register K1 is expected to merge into the stored order rather
        // than create a new one.
        JsonObject merged = postOrder(id, "Kava:1:Pice", "Torta:1:Desert");

        assertThat(merged.get("id")).isEqualTo(first.get("id"));
        // Kava falls into the existing Pice course and Torta opens a Desert course, giving two
        // courses in all.
        assertThat(merged.getAsJsonArray("slijedovi")).hasSize(2);
        JsonObject kava = item(merged, "Kava");
        assertThat(kava.get("kolicina").getAsInt()).isEqualTo(3);
        // The history is expected to keep the first quantity and then each addition, here "2" then
        // "+1".
        assertThat(kava.get("history").getAsString()).isEqualTo("2 +1");
        assertThat(item(merged, "Torta").get("kolicina").getAsInt()).isEqualTo(1);

        // the same POS id from another register is another order
        JsonObject other = json(http("POST", "/order", posOrder(id, "K2", "2026-12-17T12:00:00", "Kava:1:Pice"))).getAsJsonObject();
        assertThat(other.get("id")).isNotEqualTo(first.get("id"));
        assertThat(item(other, "Kava").get("kolicina").getAsInt()).isEqualTo(1);
    }

    @Test
    void initialLoadAnswersOnePanelOrderPerPosOrder() throws Exception {
        int first = nextId();
        int second = nextId();
        String list = "[" + posOrder(first, "K1", "2026-12-17T12:00:00", "Kava:1:Pice") + ","
                + posOrder(second, "K1", "2026-12-17T12:00:00", "Juha:1:Predjelo") + "]";

        // The service is expected to answer one panel order per POS order, in the order of the
        // list; containsExactly also checks that order.
        JsonArray orders = json(http("POST", "/order/init", list)).getAsJsonArray();

        List<Integer> numbers = new ArrayList<>();
        for (JsonElement order : orders) {
            numbers.add(order.getAsJsonObject().get("broj").getAsInt());
        }
        assertThat(numbers).containsExactly(first, second);
    }

    @Test
    void stornoCancelsTheOrderAndItsOpenItems() throws Exception {
        int id = nextId();
        JsonObject order = postOrder(id, "Kava:1:Pice", "Juha:1:Predjelo");
        String orderId = order.get("id").getAsString();
        // Kava is finished before the storno, so the assertions below can tell a finished item
        // (expected to stay at 1) from the still open Juha (expected to become 2).
        http("PUT", "/api/narudzbe/" + orderId + "/finish", "[{\"id\":" + item(order, "Kava").get("id") + "}]");

        try (TestApp.Panel panel = new TestApp.Panel()) {
            // The storno body carries no items; the id and register alone pick the order.
            JsonObject storno = json(http("POST", "/storno", posOrder(id, "K1", "2026-12-17T12:00:00"))).getAsJsonObject();

            assertThat(storno.get("status").getAsInt()).isEqualTo(3);
            assertThat(storno.get("justStorned").getAsBoolean()).isTrue();
            assertThat(item(storno, "Juha").get("status").getAsInt()).isEqualTo(2);
            assertThat(item(storno, "Kava").get("status").getAsInt()).isEqualTo(1);
            assertThat(panel.order(id).get("status").getAsInt()).isEqualTo(3);
        }
    }

    @Test
    void largeOrderReachesAConnectedPanel() throws Exception {
        int id = nextId();
        // Sixty long names push the answer past 8 KiB. The published message may then come in
        // several frames, which Panel.onText joins back together.
        String[] items = new String[60];
        for (int i = 0; i < items.length; i++) {
            items[i] = "Pizza quattro stagioni s dodatnim sirom i sunkom " + i + ":1:Glavno jelo";
        }
        try (TestApp.Panel panel = new TestApp.Panel()) {
            String body = http("POST", "/order", posOrder(id, "K1", "2026-12-17T12:00:00", items)).body();
            assertThat(body.length()).isGreaterThan(8 * 1024);

            JsonObject published = panel.order(id);
            assertThat(published.getAsJsonArray("slijedovi").get(0).getAsJsonObject().getAsJsonArray("items")).hasSize(60);
        }
    }
}
