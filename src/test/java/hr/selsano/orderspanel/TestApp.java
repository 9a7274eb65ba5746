/*
 * Shared harness that installs and starts the service once per JVM and gives tests helpers for
 * HTTP calls, JSON checks, POS order bodies and a websocket panel. start drives the install and
 * admin-user command line steps by feeding their standard input through withInput, then calls
 * ApplicationStarter.main, and only after that records port. http and Panel both build their URLs
 * from that static port, so start must have run before either is used. reloadWith rewrites
 * application.properties in the working directory and asks the running service to reload it.
 */
package hr.selsano.orderspanel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hr.selsano.orderspanel.setup.CLIReadEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Starts the service once for all tests, as an installer and an admin would: -install (licensed
 * panel count 2), -user, then the start, in surefire's working directory target/work.
 */
final class TestApp {

    static final String INSTALL_PASSWORD = "INSTALL_PASSWORD_PLACEHOLDER";
    /**
     * Panel count typed as the last answer of the install step.
     */
    static final int LICENSED_PANELS = 2;
    static final String ADMIN = "admin";
    static final String ADMIN_PASSWORD = "admin-pass";

    /**
     * One client for all HTTP requests and for the Panel websockets; only connecting is limited
     * here, to 10 s, while http sets its own 30 s per request.
     */
    static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /** POS ids and order numbers unique to this run, since the database file outlives it */
    private static final AtomicInteger IDS = new AtomicInteger((int) (System.currentTimeMillis() % 2_000_000) * 1000);

    /**
     * 0 means not started; it is set only after main returns, so a start that throws leaves it 0
     * and the next call tries again.
     */
    private static int port;

    /**
     * Lets lambdas that throw checked exceptions, such as the CLIReadEngine calls, run as a step,
     * which Runnable would not allow.
     */
    interface Step {
        void run() throws Exception;
    }

    private TestApp() {
    }

    static synchronized int start() throws Exception {
        if (port == 0) {
            // Removing the files written by an earlier run makes install start from scratch.
            Files.deleteIfExists(Path.of("application.properties"));
            Files.deleteIfExists(Path.of("paramFile"));
            int appPort = freePort();
            install(appPort, String.valueOf(LICENSED_PANELS));
            // The four lines are fed to addAdminUser in the order it reads them: the admin name,
            // the password twice, then "1".
            withInput(() -> new CLIReadEngine().addAdminUser("credentials.properties"), ADMIN, ADMIN_PASSWORD, ADMIN_PASSWORD, "1");
            ApplicationStarter.main(new String[0]);
            port = appPort;
        }
        return port;
    }

    /** -install with the given port and panel count (blank keeps the default); returns what it printed */
    static String install(final int appPort, final String count) throws Exception {
        // Answers three prompts in order: the install password, the port, then the panel count.
        return withInput(() -> new CLIReadEngine().install("application.properties"), INSTALL_PASSWORD, String.valueOf(appPort), count);
    }

    /** Runs a command line step with the given lines as its standard input; returns what it printed */
    static String withInput(final Step step, final String... lines) throws Exception {
        // The real streams are saved so the finally block puts them back even when the step
        // throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The trailing newline ends the last answer as well, so a line reader sees every line
        // complete.
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Output is returned only when the step succeeds; an exception propagates and the captured
        // text is dropped.
        return printed.toString(StandardCharsets.UTF_8);
    }

    static int freePort() throws Exception {
        // Port 0 lets the OS choose any free port; the socket is closed again at once so the
        // service can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The properties of a file, none if it is missing */
    static Properties properties(final String fileName) throws Exception {
        Properties properties = new Properties();
        if (Files.exists(Path.of(fileName))) {
            try (InputStream in = Files.newInputStream(Path.of(fileName))) {
                properties.load(in);
            }
        }
        return properties;
    }

    /** Sets (or with a null value removes) keys of ./application.properties, then GET /config */
    static void reloadWith(final String... keyValues) throws Exception {
        Properties properties = properties("application.properties");
        // Arguments come in key and value pairs; an odd count runs past the array end on the last
        // key.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                properties.remove(keyValues[i]);
            } else {
                properties.setProperty(keyValues[i], keyValues[i + 1]);
            }
        }
        try (OutputStream out = Files.newOutputStream(Path.of("application.properties"))) {
            properties.store(out, null);
        }
        // The service is expected to answer "reloaded" once it has read the file again.
        assertThat(http("GET", "/config", null).body()).isEqualTo("reloaded");
    }

    static HttpResponse<String> http(final String method, final String path, final String body, final String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .timeout(Duration.ofSeconds(30))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) {
            request.header("Content-Type", "application/json");
        }
        // Extra headers are name and value pairs, as in Panel.
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The JSON body of a 200 answer */
    static JsonElement json(final HttpResponse<String> response) {
        // The body is attached as the description, so a failing status shows what the service
        // answered.
        assertThat(response.statusCode()).as(response.body()).isEqualTo(200);
        return JsonParser.parseString(response.body());
    }

    static HttpResponse<String> login(final String user, final String password) throws Exception {
        // Credentials go Base64-encoded as "user:password" in a header named auth, not
        // Authorization.
        String auth = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return http("POST", "/auth", null, "auth", auth);
    }

    static String adminToken() throws Exception {
        return json(login(ADMIN, ADMIN_PASSWORD)).getAsJsonObject().get("token").getAsString();
    }

    static int nextId() {
        // The seed is the current milliseconds modulo 2,000,000, times 1000, so it is at most
        // 1,999,999,000. That leaves about 147 million increments below Integer.MAX_VALUE, and
        // runs started at different times begin in different ranges.
        return IDS.incrementAndGet();
    }

    /** POS order JSON; each item is "naziv:kolicina:course" */
    static String posOrder(final int id, final String kasa, final String vrijeme, final String... items) {
        StringBuilder stavke = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // "Kava:2:Pice" splits into naziv Kava, kolicina 2 and course Pice. Names therefore
            // must not contain ':' or a quote, since they go into the JSON unescaped, and the
            // quantity is inserted raw as a number.
            String[] parts = items[i].split(":");
            stavke.append(i == 0 ? "" : ",").append(String.format(
                    "{\"id\":%d,\"rbr\":%d,\"kolicina\":%s,\"naziv\":\"%s\",\"vrijeme\":\"%s\",\"slijedNaziv\":\"%s\",\"slijedRbr\":1}",
                    nextId(), i + 1, parts[1], parts[0], vrijeme, parts[2]));
        }
        // broj repeats the id, datum is the first ten characters of vrijeme, and every item gets
        // its own nextId and a 1-based rbr.
        return String.format("{\"id\":%d,\"broj\":%d,\"kasa\":\"%s\",\"konobar\":\"12 Ana\",\"vrijeme\":\"%s\",\"stol\":4,"
                + "\"status\":1,\"datum\":\"%s\",\"stavke\":[%s]}", id, id, kasa, vrijeme, vrijeme.substring(0, 10), stavke);
    }

    /** POST /order, answering the panel order */
    static JsonObject postOrder(final int id, final String... items) throws Exception {
        return json(http("POST", "/order", posOrder(id, "K1", "2026-12-17T12:00:00", items))).getAsJsonObject();
    }

    /** The item of that name in a panel order */
    static JsonObject item(final JsonObject order, final String naziv) {
        // Returns the first match across all courses; a missing name fails the test with the whole
        // order in the message.
        for (JsonElement course : order.getAsJsonArray("slijedovi")) {
            for (JsonElement item : course.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("naziv").getAsString().equals(naziv)) {
                    return item.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no item " + naziv + " in " + order);
    }

    /**
     * Checks every 50 ms and fails after about 10 s.
     */
    static void await(final BooleanSupplier condition, final String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Checked exceptions are wrapped so this can serve as a BooleanSupplier for await. Any body
     * other than "true", ignoring case, reads as false.
     */
    static boolean available() {
        try {
            return Boolean.parseBoolean(http("GET", "/api/narudzbe/available", null).body());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A kitchen or bar screen: a websocket client of /panel/websocket */
    static final class Panel implements WebSocket.Listener, AutoCloseable {
        /**
         * messages holds complete text messages; closed completes with the server's close code or
         * with the error.
         */
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        final CompletableFuture<Integer> closed = new CompletableFuture<>();
        /**
         * Collects the fragments of one message until the frame marked last arrives.
         */
        private final StringBuilder part = new StringBuilder();
        private final WebSocket socket;

        /** Opens the socket with the given header names and values, as a browser sends its Origin */
        Panel(final String... headers) throws Exception {
            WebSocket.Builder builder = HTTP.newWebSocketBuilder();
            for (int i = 0; i < headers.length; i += 2) {
                builder.header(headers[i], headers[i + 1]);
            }
            socket = builder.buildAsync(URI.create("ws://localhost:" + port + "/panel/websocket"), this)
                    .get(10, TimeUnit.SECONDS);
        }

        @Override
        public CompletionStage<?> onText(final WebSocket webSocket, final CharSequence data, final boolean last) {
            part.append(data);
            if (last) {
                messages.add(part.toString());
                part.setLength(0);
            }
            // Each delivery must request the next message, or the socket stops passing messages to
            // this listener. Returning null is fine because the data was already copied into part.
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(final WebSocket webSocket, final int statusCode, final String reason) {
            closed.complete(statusCode);
            return null;
        }

        @Override
        public void onError(final WebSocket webSocket, final Throwable error) {
            closed.completeExceptionally(error);
        }

        /** The next published order with that number */
        JsonObject order(final int broj) throws InterruptedException {
            // One 10 s deadline covers the whole search. Messages for other numbers are consumed
            // and discarded, so a later call will not see them.
            long end = System.currentTimeMillis() + 10_000;
            String message;
            while ((message = messages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                JsonObject order = JsonParser.parseString(message).getAsJsonObject();
                if (order.get("broj").getAsInt() == broj) {
                    return order;
                }
            }
            throw new AssertionError("order " + broj + " did not reach the panel");
        }

        @Override
        public void close() throws Exception {
            // If the server already closed the socket, nothing is sent; otherwise the method sends
            // a close and waits for the server's close reply.
            if (!closed.isDone()) {
                socket.sendClose(WebSocket.NORMAL_CLOSURE, "").get(10, TimeUnit.SECONDS);
                closed.get(10, TimeUnit.SECONDS);
            }
        }
    }
}
