/*
 * Chooses between one-off command-line tasks and running the web service: a single argument of
 * -user, -setup or -install, in any case, hands a properties file name to CLIReadEngine, and
 * anything else starts Spring.
 */
package hr.selsano.orderspanel;

import hr.selsano.orderspanel.setup.CLIReadEngine;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starter
 */
@SpringBootApplication
public class ApplicationStarter {

	public static void main(String[] args) throws Exception {
		if(args.length == 1 && args[0].equalsIgnoreCase("-user")){
			addUser();
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-setup")) {
			setup();
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-install")) {
			install();
		} else {
			startService(args);
		}
	}

	private static void startService(final String[] args) {
		// A first argument of "stop", in any case, exits with status 0 without starting Spring,
		// whatever arguments follow it.
		String mode = (args != null && args.length > 0) ? args[0] : null;
		if ("stop".equalsIgnoreCase(mode)) {
			System.exit(0);
		} else {
			SpringApplication springApplication = new SpringApplication(ApplicationStarter.class);
			// With command-line properties off, arguments such as --server.port are not turned
			// into Spring properties and cannot override configured values.
			springApplication.setAddCommandLineProperties(false);
			springApplication.run(args);
		}
	}

	private static void install() throws Exception {
		CLIReadEngine cliReadEngine = new CLIReadEngine();
		cliReadEngine.install("application.properties");
	}

	private static void addUser() throws Exception {
		CLIReadEngine cliReadEngine = new CLIReadEngine();
		cliReadEngine.addAdminUser("credentials.properties");
	}

	private static void setup() throws Exception {
		CLIReadEngine cliReadEngine = new CLIReadEngine();
		cliReadEngine.setup("application.properties");
	}
}
