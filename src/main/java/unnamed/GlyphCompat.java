/*
 * Returns the TextProcessor singleton.
 */
package unnamed;

/**
 * The emoji text processor, for spans that check it is there before drawing.
 */
public final class GlyphCompat {
    public static TextProcessor get() {
        return TextProcessor.getInstance();
    }
}
