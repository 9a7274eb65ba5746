/*
 * Drives CLIReadEngine with scripted console answers through TestApp.withInput, which returns
 * everything that was printed, and then reads back the properties files it wrote. -setup writes p5
 * and p6 only after the password is accepted. -user stores a bcrypt hash with the chosen role, and
 * the running app accepts that user at login. stop is run in a child JVM so that its exit cannot
 * end the test JVM.
 */
package hr.selsano.orderspanel;

import hr.selsano.orderspanel.setup.CLIReadEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import static hr.selsano.orderspanel.TestApp.properties;
import static hr.selsano.orderspanel.TestApp.withInput;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The command line steps -setup and -user, and stop.
 */
class CommandLineTest {

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @Test
    void setupWritesTheNotificationUrlAndSoundPath() throws Exception {
        String file = "setup-test.properties";
        // Removing the file makes the first prompt show "[undefined]" as the current value.
        new File(file).delete();

        // Answers in order: the password, the notification URL, the sound path.
        String printed = withInput(() -> new CLIReadEngine().setup(file), "setup", "http://localhost:8090/", "/sounds/ding.wav");

        assertThat(printed).contains("notification url [undefined]");
        Properties properties = properties(file);
        assertThat(properties.getProperty("p5")).isEqualTo("http://localhost:8090/");
        assertThat(properties.getProperty("p6")).isEqualTo("/sounds/ding.wav");

        // Enter keeps the current values; a wrong password writes nothing
        withInput(() -> new CLIReadEngine().setup(file), "setup", "", "");
        // Empty answers leave the file equal to what it was before.
        assertThat(properties(file)).isEqualTo(properties);
        // A wrong password fails with "Invalid password" before anything is written.
        assertThatThrownBy(() -> withInput(() -> new CLIReadEngine().setup(file), "wrong", "x", "y")).hasMessage("Invalid password");
        assertThat(properties(file)).isEqualTo(properties);
    }

    @Test
    void userIsWrittenWithItsHashAndRolesAndCanLogIn() throws Exception {
        // Answers: the username, the password twice, role index 2, which is outside the
        // single-entry ROLES list, so "Invalid role index" is printed and the prompt repeats, and
        // then 1, which picks ADMIN.
        String printed = withInput(() -> new CLIReadEngine().addAdminUser("credentials.properties"), "Tester", "secret", "secret", "2", "1");

        assertThat(printed).contains("1. ADMIN", "Invalid role index");
        // The key is the username in lower case, and its value is the hash and the role separated
        // by a space.
        String[] entry = properties("credentials.properties").getProperty("tester").split(" ");
        assertThat(entry).hasSize(2);
        // A bcrypt hash is salted, so it is checked with matches rather than by comparing strings.
        assertThat(new BCryptPasswordEncoder().matches("secret", entry[0])).isTrue();
        assertThat(entry[1]).isEqualTo("ADMIN");
        assertThat(TestApp.json(TestApp.login("tester", "secret")).getAsJsonObject().get("username").getAsString()).isEqualTo("tester");

        // Two different passwords fail with this message, and no entry is written for "other".
        assertThatThrownBy(() -> withInput(() -> new CLIReadEngine().addAdminUser("credentials.properties"), "Other", "one", "two", "1"))
                .hasMessage("Entered values not matches!");
        assertThat(properties("credentials.properties")).doesNotContainKey("other");
    }

    @Test
    void stopExitsAtOnce() throws Exception {
        // The child JVM uses this JVM's java binary and classpath.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), ApplicationStarter.class.getName(), "stop")
                .redirectErrorStream(true)
                .start();

        assertThat(process.waitFor(30, TimeUnit.SECONDS)).isTrue();
        assertThat(process.exitValue()).isZero();
        // "Started" is Spring Boot's start-up log line, so its absence shows that stop exited
        // without booting the context.
        assertThat(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).doesNotContain("Started");
    }
}
