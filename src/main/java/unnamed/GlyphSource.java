/*
 * Both fields are fixed at construction. The array is kept as given, and glyph i draws from
 * charArray[2i] and charArray[2i + 1].
 */
package unnamed;

import android.graphics.Typeface;

/**
 * The emoji font and the characters that draw each glyph from it, two per glyph.
 */
public class GlyphSource {
    public final Typeface typeface;
    public final char[] charArray;

    public GlyphSource(Typeface typeface, char[] charArray) {
        this.typeface = typeface;
        this.charArray = charArray;
    }
}
