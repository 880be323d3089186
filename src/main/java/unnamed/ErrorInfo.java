/*
 * Holds the failure's code and message as given, as one of the BiometricResult outcomes.
 */
package unnamed;

/**
 * A biometric call that failed, with its error code and the message shown to the user.
 */
public final class ErrorInfo implements BiometricResult {
    public final String code;
    public final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
