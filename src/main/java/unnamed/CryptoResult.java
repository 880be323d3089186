package unnamed;

/**
 * The outcome of a fingerprint prompt: a CryptoSuccess with the unlocked cipher, or a TaggedValue
 * holding the error code.
 */
public interface CryptoResult {
}
