/*
 * Immutable; the value is stored as given and may be of any reply type.
 */
package unnamed;

/**
 * A biometric call that succeeded; value is the reply value (null for none).
 */
public final class BiometricSuccess implements BiometricResult {
    public final Object value;

    public BiometricSuccess(Object value) {
        this.value = value;
    }
}
