/*
 * Holds a resolver picked once at class load by API level, and a helper that finds a typeface's
 * backing font by shaping text.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.os.Build;

/**
 * Builds typefaces from provider fonts (impl, chosen for the API level) and finds the font file
 * behind a system typeface.
 */
public final class TypefaceCompat {
    public static final TypefaceResolver impl = Build.VERSION.SDK_INT >= 31 ? new TypefaceCompatApi31Impl() : new TypefaceResolver();

    /** The font that draws a letter with typeface (API 31 on), or null. */
    public static Font getFont(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(10.0f);
        paint.setTypeface(typeface);
        // Shapes the single letter a, left to right; the first glyph's font is the one the
        // typeface picks for it, and no glyph gives null.
        PositionedGlyphs glyphs = TextRunShaper.shapeTextRun("a", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
        return glyphs.glyphCount() == 0 ? null : glyphs.getFont(0);
    }
}
