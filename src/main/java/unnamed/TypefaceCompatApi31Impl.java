/*
 * Turns font info whose URI uses the systemfont scheme into a Font for the family named by the URI
 * authority. The font's variation settings are applied when given. Each case that cannot produce a
 * font returns null: another scheme, no authority, a family that resolves to the default typeface,
 * no Font for the typeface, or a failed rebuild.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

public final class TypefaceCompatApi31Impl extends TypefaceResolver {

    @Override
    public final Font resolveFont(FontInfo fontInfo) {
        Uri uri = fontInfo.uri;
        String authority;
        if (Objects.equals(uri.getScheme(), "systemfont")) {
            authority = uri.getAuthority();
        } else {
            authority = null;
        }
        if (authority == null) {
            return null;
        }
        Typeface typeface = Typeface.create(authority, Typeface.NORMAL);
        Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        // A result equal to the default typeface is treated as not found rather than as a match.
        if (typeface != null && typeface.equals(defaultTypeface)) {
            typeface = null;
        }
        if (typeface == null) {
            return null;
        }
        Font font = TypefaceCompat.getFont(typeface);
        if (font == null) {
            return null;
        }
        String variationSettings = fontInfo.variationSettings;
        // Null or empty variation settings return the found font unchanged.
        if (TextUtils.isEmpty(variationSettings)) {
            return font;
        }
        try {
            // The font is rebuilt with the variation settings applied. An IOException returns
            // null, like every other failure here.
            return new Font.Builder(font).setFontVariationSettings(variationSettings).build();
        } catch (IOException e) {
            Log.e("TypefaceCompatApi31Impl", "Failed to clone Font instance. Fall back to provider font.");
            return null;
        }
    }
}
