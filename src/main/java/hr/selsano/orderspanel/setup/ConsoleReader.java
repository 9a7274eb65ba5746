/*
 * Abstracts prompt output, line input and password input for the setup commands.
 */
package hr.selsano.orderspanel.setup;

public interface ConsoleReader {
    void prompt(final String message);

    String readLine(final String label);

    String readPassword(final String label);
}
