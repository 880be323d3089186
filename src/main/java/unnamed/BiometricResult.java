package unnamed;

/**
 * The answer of a biometric bridge call: a BiometricSuccess with its value, or an ErrorInfo.
 */
public interface BiometricResult {
}
