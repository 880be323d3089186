/*
 * Wraps the FontProviderState whose load fetches the emoji font and its metadata.
 */
package unnamed;

/**
 * The emoji font set up from a font provider; state loads its metadata.
 */
public final class FontProviderResult {
    public final FontProviderState state;

    public FontProviderResult(FontProviderState state) {
        this.state = state;
    }
}
