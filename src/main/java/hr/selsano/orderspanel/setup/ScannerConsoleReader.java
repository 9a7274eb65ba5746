/*
 * Fallback reader over System.in and System.out, used when no system console exists. Passwords are
 * read as ordinary lines, so typed characters stay visible.
 */
package hr.selsano.orderspanel.setup;

import java.util.Scanner;

public class ScannerConsoleReader implements ConsoleReader {
    private Scanner scanner = new Scanner(System.in);

    @Override
    public void prompt(final String message) {
        System.out.println(message);
    }

    @Override
    public String readLine(final String label) {
        System.out.print(label);
        return this.scanner.nextLine();
    }

    @Override
    public String readPassword(final String label) {
        return this.readLine(label);
    }
}
