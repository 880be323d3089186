/*
 * The list keeps request order. When failed is true, it holds only the answers gathered before the
 * refusing request.
 */
package unnamed;

import java.util.List;

/**
 * What font providers answered: the fonts of each request in order, or failed when a provider
 * refused.
 */
public final class FontQueryResult {
    public final List<FontInfo[]> fonts;
    public final boolean failed;

    public FontQueryResult(List<FontInfo[]> fonts, boolean failed) {
        this.fonts = fonts;
        this.failed = failed;
    }
}
