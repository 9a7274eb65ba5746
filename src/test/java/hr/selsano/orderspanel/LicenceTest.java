/*
 * Tests the licence written by -install and enforced at start-up. Install writes server.port, plus
 * the panel count as p2 encrypted under a key derived from the port, to application.properties,
 * and writes paramFile next to it. Both files are deleted before each test. LicenseDataServiceImpl
 * is used directly to decrypt p2 with the key for a given port and the value readKey returns. The
 * tests cover the panel limit, a wrong install password, a reinstall on another port, and a start
 * with a port whose key does not fit p2.
 */
package hr.selsano.orderspanel;

import hr.selsano.orderspanel.setup.CLIReadEngine;
import hr.selsano.orderspanel.setup.license.LicenseDataService;
import hr.selsano.orderspanel.setup.license.impl.LicenseDataServiceImpl;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static hr.selsano.orderspanel.TestApp.freePort;
import static hr.selsano.orderspanel.TestApp.install;
import static hr.selsano.orderspanel.TestApp.properties;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The licence: -install writes the port and the encrypted panel count, the start enforces it.
 */
class LicenceTest {

    /**
     * Relative path, resolved against the working directory where install and start read it.
     */
    private static final Path FILE = Path.of("application.properties");

    private static final Path PARAM_FILE = Path.of("paramFile");

    private final LicenseDataService licenseDataService = new LicenseDataServiceImpl();

    @BeforeEach
    void installAnew() throws Exception {
        // Deleting both files makes each install begin with no previous port, count or paramFile.
        Files.deleteIfExists(FILE);
        Files.deleteIfExists(PARAM_FILE);
    }

    @Test
    void installedCountLimitsThePanels() throws Exception {
        TestApp.start();
        TestApp.await(TestApp::available, "a free panel slot");
        List<TestApp.Panel> panels = new ArrayList<>();
        try {
            // Opens exactly as many panels as the licence allows, then waits until no slot is
            // left.
            for (int i = 0; i < TestApp.LICENSED_PANELS; i++) {
                panels.add(new TestApp.Panel());
            }
            TestApp.await(() -> !TestApp.available(), "all licensed slots taken");

            TestApp.Panel beyond = new TestApp.Panel();
            panels.add(beyond);
            // The panel beyond the limit must be closed by the server within 10 seconds.
            beyond.closed.get(10, TimeUnit.SECONDS);
            // Only the first two panels are checked, so this relies on at least two licensed
            // panels.
            assertThat(panels.get(0).closed).isNotDone();
            assertThat(panels.get(1).closed).isNotDone();
        } finally {
            // Closing every panel in finally frees the slots for later tests even when an
            // assertion fails.
            for (TestApp.Panel panel : panels) {
                panel.close();
            }
        }
        TestApp.await(TestApp::available, "the slots freed");
    }

    @Test
    void wrongInstallPasswordIsRefused() throws Exception {
        // Installs on a free port with a count of 3.
        install(freePort(), "3");
        byte[] file = Files.readAllBytes(FILE);
        byte[] iv = Files.readAllBytes(PARAM_FILE);

        // Answers: a wrong password, a port and a count; the install is refused and both files
        // stay byte for byte the same.
        assertThatThrownBy(() -> TestApp.withInput(() -> new CLIReadEngine().install(FILE.toString()), "wrong", "9999", "5"))
                .hasMessage("Invalid password");
        assertThat(FILE).hasBinaryContent(file);
        assertThat(PARAM_FILE).hasBinaryContent(iv);
    }

    @Test
    void secondInstallMovingThePortKeepsTheCount() throws Exception {
        int first = freePort();
        install(first, "3");
        int second = first + 1;

        // An empty count answer keeps the current count of 3.
        String printed = install(second, "");

        // The prompts show the values from the first install in brackets.
        assertThat(printed).contains("port [" + first + "]", "sessions [3]");
        Properties properties = properties(FILE.toString());
        assertThat(properties.getProperty("server.port")).isEqualTo(String.valueOf(second));
        // The count was re-encrypted under the key for the new port and still decrypts to "3".
        assertThat(licenseDataService.decrypt(properties.getProperty("p2"),
                licenseDataService.getSecretKey(String.valueOf(second)), licenseDataService.readKey())).isEqualTo("3");
    }

    @Test
    void licenceLeftFromAnotherPortStopsTheStart() throws Exception {
        install(freePort(), "3");
        Properties properties = properties(FILE.toString());
        // a free port under whose key the count does not decrypt
        String moved;
        // Decrypting with the wrong key usually fails the padding check but can pass by chance, so
        // ports are drawn until one really fails.
        do {
            moved = String.valueOf(freePort());
        } while (decrypts(properties.getProperty("p2"), moved));
        properties.setProperty("server.port", moved);
        try (OutputStream out = Files.newOutputStream(FILE)) {
            properties.store(out, null);
        }

        // Start-up rejects a p2 that does not decrypt under the current port's key.
        assertThatThrownBy(() -> ApplicationStarter.main(new String[0]))
                .isInstanceOf(IllegalArgumentException.class)
                .hasMessage("License corrupted");
    }

    private boolean decrypts(final String p2, final String port) throws Exception {
        // Only BadPaddingException counts as "does not decrypt"; other exceptions propagate and
        // fail the test.
        try {
            licenseDataService.decrypt(p2, licenseDataService.getSecretKey(port), licenseDataService.readKey());
            return true;
        } catch (BadPaddingException e) {
            return false;
        }
    }
}
