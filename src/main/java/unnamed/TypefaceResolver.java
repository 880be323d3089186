/*
 * Turns provider font descriptions into a Typeface. From API 29 on, each FontInfo array becomes a
 * FontFamily built from opened font files, and one or more families feed a CustomFallbackBuilder
 * whose style comes from the bold and italic bits; below 29 a single best-matching font is loaded
 * directly. resolveFont is a subclass hook tried before any file is opened.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.List;

/**
 * Builds typefaces from provider fonts. style is Typeface's bold (1) and italic (2) bits. A font
 * that cannot be read is left out; with none left the result is null.
 */
public class TypefaceResolver {

    /** A font found without reading the provider's file; none here. */
    public Font resolveFont(FontInfo fontInfo) {
        // Returning null sends every font down the file-reading path in buildFamily.
        return null;
    }

    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        // FontFamily and CustomFallbackBuilder need API 29, so older releases take the single-font
        // path.
        if (Build.VERSION.SDK_INT < 29) {
            return createLegacy(context.getContentResolver(), fonts, style);
        }
        FontFamily family = buildFamily(context.getContentResolver(), fonts);
        return family == null ? null : new Typeface.CustomFallbackBuilder(family).setStyle(fontStyle(style)).build();
    }

    /** The first list's family first, then each other list's family as a fallback. */
    public Typeface createFromFontInfoWithFallback(Context context, List<FontInfo[]> fontLists, int style) {
        Typeface.CustomFallbackBuilder builder = null;
        // A list that yields no family is skipped, so the first usable list, not necessarily the
        // first one, becomes the primary family.
        for (FontInfo[] fonts : fontLists) {
            FontFamily family = buildFamily(context.getContentResolver(), fonts);
            if (family == null) {
                continue;
            }
            if (builder == null) {
                builder = new Typeface.CustomFallbackBuilder(family);
            } else {
                builder.addCustomFallback(family);
            }
        }
        return builder == null ? null : builder.setStyle(fontStyle(style)).build();
    }

    private static FontStyle fontStyle(int style) {
        // Example: style 3 gives weight 700 and italic; style 0 gives 400 upright.
        return new FontStyle((style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
    }

    private FontFamily buildFamily(ContentResolver resolver, FontInfo[] fonts) {
        FontFamily.Builder builder = null;
        for (FontInfo info : fonts) {
            Font font = resolveFont(info);
            if (font == null) {
                // The descriptor is closed when the block ends; a null descriptor or a read or
                // build failure drops only this font.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(info.uri, "r", null)) {
                    if (pfd == null) {
                        continue;
                    }
                    font = new Font.Builder(pfd).setWeight(info.weight)
                            .setSlant(info.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(info.ttcIndex).setFontVariationSettings(info.variationSettings).build();
                } catch (IOException | IllegalArgumentException e) {
                    continue;
                }
            }
            // The first font that loads seeds the builder; if none loads, null is returned rather
            // than an empty family.
            if (builder == null) {
                builder = new FontFamily.Builder(font);
            } else {
                try {
                    builder.addFont(font);
                } catch (IllegalArgumentException e) {
                    // A second font of the same style is left out.
                }
            }
        }
        return builder == null ? null : builder.build();
    }

    /** Before API 29: the font that matches style best, read from its file. */
    private static Typeface createLegacy(ContentResolver resolver, FontInfo[] fonts, int style) {
        int weight = (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontInfo best = null;
        for (FontInfo info : fonts) {
            // Scores twice the weight distance plus 1 for a slant mismatch, so any weight gap
            // costs at least 2 and slant only decides between equal distances. Example with bold
            // upright wanted: 400 upright scores 600, while 700 italic scores 1 and wins; on a tie
            // the earlier font is kept.
            if (best == null || Math.abs(info.weight - weight) * 2 + (info.italic == italic ? 0 : 1)
                    < Math.abs(best.weight - weight) * 2 + (best.italic == italic ? 0 : 1)) {
                best = info;
            }
        }
        // Only an empty array leaves no font to choose.
        if (best == null) {
            return null;
        }
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(best.uri, "r", null)) {
            return pfd == null ? null : new Typeface.Builder(pfd.getFileDescriptor()).setWeight(best.weight)
                    .setItalic(best.italic).setTtcIndex(best.ttcIndex).setFontVariationSettings(best.variationSettings).build();
        } catch (IOException e) {
            // Only the chosen font is tried; an I/O failure gives null, as a null descriptor does.
            return null;
        }
    }
}
