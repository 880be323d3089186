/*
 * Checked exception for a refused update.json, pairing a machine-readable code with a
 * human-readable message.
 */
package unnamed;

/**
 * update.json was refused; code is the error code the page gets.
 */
public final class UpdateException extends Exception {
    public final String code;

    public UpdateException(String code, String message) {
        super(message);
        this.code = code;
    }
}
