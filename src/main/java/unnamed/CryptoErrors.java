/*
 * Maps fingerprint failures to a small set of codes, and codes to sentences for the user. Both
 * codeFor overloads produce codes that describe understands.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;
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
        // Only that one exception type is singled out; every other Throwable, and null, gives
        // "failed".
        return e instanceof KeyPermanentlyInvalidatedException ? "invalidated" : "failed";
    }

    /** The error code for a BiometricPrompt error number. */
    public static String codeFor(int promptError) {
        switch (promptError) {
            // System and user cancels both read as "cancelled", so the page cannot tell them
            // apart.
            case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
            case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
            case 13: // ERROR_NEGATIVE_BUTTON
                return "cancelled";
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                return "locked";
            case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            // A device with no enrolled fingerprints counts as "unavailable" rather than "failed".
            case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
            case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
            case BiometricPrompt.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                return "unavailable";
            // Any error number not listed above, including future ones, falls back to "failed".
            default:
                return "failed";
        }
    }

    public static String describe(String code) {
        // Switching on a null code throws NullPointerException; an unknown code gets the generic
        // sentence.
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
