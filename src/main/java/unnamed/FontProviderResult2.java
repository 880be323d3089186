package unnamed;

import java.util.List;

/**
 * What font providers answered: the fonts of each request in order, or failed when a provider
 * refused.
 */
public final class FontProviderResult2 {
    public final List<FontInfo[]> fonts;
    public final boolean failed;

    public FontProviderResult2(List<FontInfo[]> fonts, boolean failed) {
        this.fonts = fonts;
        this.failed = failed;
    }
}
