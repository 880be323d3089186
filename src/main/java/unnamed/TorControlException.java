/*
 * Checked exception carrying a keyword in reason besides its message.
 */
package unnamed;

public final class TorControlException extends Exception {
    public final String reason;

    public TorControlException(String keyword, String message) {
        super(message);
        this.reason = keyword;
    }
}
