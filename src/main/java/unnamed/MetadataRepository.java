/*
 * Holds a typeface, the root table and the char array given to GlyphSource, and finds a glyph by
 * its first code point.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * The emoji metadata: root is its table, with one entry (a CodepointTable) per glyph.
 */
public final class MetadataRepository extends GlyphSource {
    public final RootTable root;

    public MetadataRepository(Typeface typeface, RootTable root, char[] charArray) {
        super(typeface, charArray);
        this.root = root;
    }

    /** The glyph whose first code point is codePoint, or null. */
    public final CodepointTable find(int codePoint) {
        // Linear scan over charArray.length / 2 indices that makes a CodepointTable for each one;
        // the first match wins, so each lookup costs time in proportion to the number of glyphs.
        for (int i = 0; i < charArray.length / 2; i++) {
            CodepointTable glyph = new CodepointTable(this, i);
            if (glyph.getCodepoint(0) == codePoint) {
                return glyph;
            }
        }
        return null;
    }
}
