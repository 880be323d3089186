package unnamed;

/**
 * Immutable CryptoResult that carries a single string value, set at construction.
 */
public final class TaggedValue implements CryptoResult {
    public final String value;

    public TaggedValue(String value) {
        this.value = value;
    }
}
