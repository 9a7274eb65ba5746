/*
 * Drives three interactive command-line tasks that each edit one properties file. The tasks are
 * adding or updating an admin user with a bcrypt hash and chosen roles, setting the server port
 * and the encrypted session count, and setting the p5 and p6 values. Each public task prompts
 * through the ConsoleReader picked when the object is built, loads the file with
 * getCurrentProperties, changes only its own keys and rewrites the whole file with writeToFile.
 * Typing exit at any prompt that goes through checkExit ends the process before anything is
 * written, and a failed password check throws, also before the write.
 */
package hr.selsano.orderspanel.setup;

import hr.selsano.orderspanel.security.AuthUser;
import hr.selsano.orderspanel.setup.license.LicenseDataService;
import hr.selsano.orderspanel.setup.license.impl.LicenseDataServiceImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.util.Strings;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class CLIReadEngine {
    /**
     * System.console() is null when no interactive console is attached, for example when input is
     * piped, so the Scanner-based reader takes over and typed passwords are then echoed.
     */
    private final ConsoleReader consoleReader = System.console() == null ? new ScannerConsoleReader() : new SystemConsoleReader();

    /**
     * Stores one entry keyed by the lowercased username, so running it again for the same name in
     * any letter case replaces that entry. The value is the bcrypt hash followed by the chosen
     * role names, separated by spaces. A bcrypt hash has no spaces, so the first space-separated
     * token of the value is always the hash.
     */
    public void addAdminUser(final String fileName) throws Exception {
        if (null == this.consoleReader) {
            throw new Exception("Nije mogu\u0107e unijeti korisnika <Console null>");
        }
        this.consoleReader.prompt("Type \"exit\" for return!");
        String user = this.checkExit(this.readUsername("Insert username: "));
        // Password prompts bypass checkExit, so exit typed here is taken as a password, and a
        // mismatch throws and aborts the whole command before the file is touched.
        String pass = this.getPassword("Insert password: ", "Repeat password: ");
        // Each new BCrypt encoding is salted, so the same password gives a different stored value
        // on every run.
        String password = (new BCryptPasswordEncoder()).encode(pass);
        List<String> roles = this.getRoles();
        Properties properties = this.getCurrentProperties(fileName);
        properties.setProperty(user.toLowerCase(), password + " " + String.join(" ", roles));
        this.writeToFile(properties, fileName);
        this.consoleReader.prompt("Admin user is successfully created / updated");
    }

    /**
     * Creates an empty file first when none exists, so a first run starts from no properties
     * instead of failing to open the stream.
     */
    private Properties getCurrentProperties(final String fileName) throws IOException {
        Path path = Paths.get(fileName).toAbsolutePath();
        if (!Files.exists(path)) {
            Files.createFile(path);
        }

        Properties properties = new Properties();
        try (FileInputStream fis = new FileInputStream(fileName)) {
            properties.load(fis);
        }
        return properties;
    }

    /**
     * Properties.store rewrites the whole file from the in-memory set, so every key survives but
     * hand-written comments and the original key order are lost.
     */
    private void writeToFile(final Properties properties, final String fileName) throws IOException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
            properties.store(fileOutputStream, null);
        }
    }

    /**
     * Asks again by recursion until a non-blank line arrives, so blank or whitespace-only input
     * never reaches the caller.
     */
    private String readUsername(final String message) {
        String username = this.consoleReader.readLine(message);
        if (Strings.isBlank(username)) {
            return this.readUsername(message);
        }

        return username;
    }

    private String readPassword(final String message) {
        String pass = this.consoleReader.readPassword(message);
        if (Strings.isBlank(pass)) {
            return this.readPassword(message);
        }

        return pass;
    }

    private String getPassword(final String message, final String repeatMessage) throws Exception {
        String password = this.readPassword(message);
        String repeatedPassword = this.readPassword(repeatMessage);
        if (!password.equals(repeatedPassword)) {
            throw new Exception("Entered values not matches!");
        }

        return password;
    }

    /**
     * Lists AuthUser.ROLES numbered from 1 and loops until every comma-separated entry parses and
     * falls in range. With three roles, input "1, 3" splits to [1, 3] and returns the first and
     * third roles. Input "0" or "4" hits IndexOutOfBoundsException, and "a" or an empty line hits
     * NumberFormatException; both prompt again. Repeated numbers are kept as repeated roles.
     */
    private List<String> getRoles() {
        List<String> roles = AuthUser.ROLES;
        StringBuilder sb = new StringBuilder("\nRoles:\n");

        for(int i = 0; i < roles.size(); ++i) {
            sb.append(i + 1)
                    .append(". ")
                    .append(roles.get(i))
                    .append("\n");
        }

        sb.append("\n");
        this.consoleReader.prompt(sb.toString());

        while(true) {
            // roles are chosen by their 1-based index, separated by commas
            String[] roleIndexes = this.checkExit(this.consoleReader.readLine("Choose roles: "))
                    .split("\\s*,\\s*");

            try {
                return Arrays.stream(roleIndexes)
                        .map(Integer::parseInt)
                        .map((i) -> roles.get(i - 1))
                        .collect(Collectors.toList());
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                this.consoleReader.prompt("\nInvalid role index\n");
            }

        }
    }

    /**
     * The comparison ignores case, so EXIT also ends the JVM at once with status 0, skipping any
     * remaining prompts and the file write.
     */
    private String checkExit(final String line) {
        if (line.equalsIgnoreCase("exit")) {
            System.exit(0);
        }

        return line;
    }

    /**
     * Rewrites server.port and p2 together because the p2 ciphertext is bound to the port through
     * the key. For example, with port 3033 in the file, the user types 8080 and keeps 5 sessions.
     * p2 is decrypted with the 3033 key and re-encrypted with an 8080 key, which matches the new
     * server.port.
     */
    public void install(final String fileName) throws Exception {
        if (null == this.consoleReader) {
            throw new Exception("Nije mogu\u0107e pokrenuti setup <Console null>");
        }
        this.consoleReader.prompt("Type \"exit\" for return!");
        String pass = this.readPassword("Install password: ");
        // The check ignores letter case.
        if(!pass.equalsIgnoreCase("INSTALL_PASSWORD_PLACEHOLDER")) {
            throw new Exception("Invalid password");
        }

        LicenseDataService licenseDataService = new LicenseDataServiceImpl();
        Properties properties = getCurrentProperties(fileName);
        String port = properties.getProperty("server.port", "3033");
        String portValue = this.getValue("port", port);
        // "p2" holds the session count, encrypted with a key derived from the device id and the port
        String sessions = properties.getProperty("p2", "0");
        SecretKey key = licenseDataService.getSecretKey(port);
        // readKey must run before storeKey below, because storeKey overwrites paramFile with a new
        // IV and the old ciphertext needs the old IV to decrypt.
        IvParameterSpec ivParameterSpec = licenseDataService.readKey();
        // The literal 0 is the unset default and is never decrypted; any other value is treated as
        // ciphertext.
        String sessionsParametar = sessions.equals("0") ? "0" : licenseDataService.decrypt(sessions, key, ivParameterSpec);
        String sessionsValue = this.getValue("sessions", sessionsParametar);
        IvParameterSpec encParametarSpex = licenseDataService.storeKey();
        // When the port is unchanged, the existing key is reused, which avoids a second device id
        // lookup and key derivation.
        SecretKey encKey = port.equalsIgnoreCase(portValue) ? key : licenseDataService.getSecretKey(portValue);
        properties.setProperty("server.port", portValue);
        // Encrypts with the IV just written to paramFile, so p2 and paramFile stay a matching
        // pair.
        properties.setProperty("p2", licenseDataService.encrypt(sessionsValue, encParametarSpex, encKey));
        this.writeToFile(properties, fileName);
        this.consoleReader.prompt("Installation completed successfully");
    }

    /**
     * Updates only p5 and p6, and the password check ignores case. Accepting the default for a
     * missing key writes the literal text undefined into the file.
     */
    public void setup(final String fileName) throws Exception {
        if (null == this.consoleReader) {
            throw new Exception("Nije mogu\u0107e pokrenuti setup <Console null>");
        }
        this.consoleReader.prompt("Type \"exit\" for return!");
        String pass = this.readPassword("Setup password: ");
        if(!pass.equalsIgnoreCase("setup")) {
            throw new Exception("Invalid password");
        }

        Properties properties = getCurrentProperties(fileName);
        String notificationServiceUrl = properties.getProperty("p5", "undefined");
        String notificationServiceUrlValue = this.getValue("notification url", notificationServiceUrl);
        String ordersChangeNotificationAudio = properties.getProperty("p6", "undefined");
        String ordersChangeNotificationAudioValue = this.getValue("notification audio path", ordersChangeNotificationAudio);

        properties.setProperty("p5", notificationServiceUrlValue);
        properties.setProperty("p6", ordersChangeNotificationAudioValue);
        this.writeToFile(properties, fileName);
        this.consoleReader.prompt("Setup completed successfully");
    }

    /**
     * Shows the current value in brackets, as in "port [3033]: ". A blank answer keeps it, exit
     * ends the process, and anything else replaces it without validation.
     */
    private String getValue(final String label, final String defaultValue) {
        String value = checkExit(this.consoleReader.readLine(String.format("%1$s [%2$s]: ", label, defaultValue)));
        return Strings.isBlank(value) ? defaultValue : value;
    }
}
