/*
 * A plain answer object; the constructor stores the three values as given without checking how
 * they relate.
 */
package unnamed;

/**
 * What biometricStatus answers: whether a fingerprint prompt can be shown, whether a wrapped vault
 * key is stored, and why no prompt can be shown (null when one can).
 */
public final class BiometricStatus {
    public final boolean available;
    public final boolean enabled;
    public final String reason;

    public BiometricStatus(boolean available, boolean enabled, String reason) {
        this.available = available;
        this.enabled = enabled;
        this.reason = reason;
    }
}
