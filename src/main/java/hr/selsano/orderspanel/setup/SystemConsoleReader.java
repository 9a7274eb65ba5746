/*
 * Console-backed reader used when System.console() is available. readPassword reads with echo
 * turned off and turns the returned char array into a String.
 */
package hr.selsano.orderspanel.setup;

import java.io.Console;

public class SystemConsoleReader implements ConsoleReader {
    private Console console = System.console();

    @Override
    public void prompt(final String message) {
        System.out.println(message);
    }

    @Override
    public String readLine(final String label) {
        return this.console.readLine(label);
    }

    @Override
    public String readPassword(final String label) {
        return String.valueOf(this.console.readPassword(label));
    }
}
