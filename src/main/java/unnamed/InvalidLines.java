/*
 * A ParseResult variant that carries only a message string.
 */
package unnamed;

public final class InvalidLines extends ParseResult {
    public final String message;

    public InvalidLines(String message) {
        this.message = message;
    }
}
