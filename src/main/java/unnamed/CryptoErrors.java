package unnamed;

import android.security.keystore.KeyPermanentlyInvalidatedException;

/**
 * The error codes of the biometric vault and the messages the page shows for them.
 */
public final class CryptoErrors {

    /**
     * "invalidated" when a new fingerprint was enrolled since the key was made (the key can never
     * be used again); any other failure is "failed".
     */
    public static String codeFor(Throwable e) {
        return e instanceof KeyPermanentlyInvalidatedException ? "invalidated" : "failed";
    }

    /** The error code for a BiometricPrompt error number. */
    public static String codeFor(int promptError) {
        switch (promptError) {
            case 5: // ERROR_CANCELED
            case 10: // ERROR_USER_CANCELED
            case 13: // ERROR_NEGATIVE_BUTTON
                return "cancelled";
            case 7: // ERROR_LOCKOUT
            case 9: // ERROR_LOCKOUT_PERMANENT
                return "locked";
            case 1: // ERROR_HW_UNAVAILABLE
            case 11: // ERROR_NO_BIOMETRICS
            case 12: // ERROR_HW_NOT_PRESENT
            case 15: // ERROR_SECURITY_UPDATE_REQUIRED
                return "unavailable";
            default:
                return "failed";
        }
    }

    public static String describe(String code) {
        switch (code) {
            case "cancelled":
                return "Fingerprint check was cancelled";
            case "locked":
                return "Too many attempts; fingerprint is locked for now";
            case "unavailable":
                return "Fingerprint unlock is not available on this device";
            case "invalidated":
                return "Fingerprints changed; turn fingerprint unlock on again";
            default:
                return "Fingerprint unlock failed";
        }
    }
}
