/*
 * Fetches fonts for each entry's request in turn and copies every platform FontInfo into this
 * package's FontInfo, building one array per entry in request order. The first request whose
 * family status is not OK ends the loop. It then returns only the arrays gathered before it, with
 * failed set. When every request succeeds, failed is false and the list holds exactly one array
 * per entry.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.fonts.FontVariationAxis;
import android.provider.FontsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the font providers for the fonts of each entry, through the platform's FontsContract.
 */
public final class FontProvider {
    /** Throws NameNotFoundException when a provider is not installed. */
    public static FontQueryResult query(Context context, List<FontFileEntry> entries)
            throws PackageManager.NameNotFoundException {
        List<FontInfo[]> fonts = new ArrayList<>();
        for (FontFileEntry entry : entries) {
            // No cancellation signal is passed, so this call blocks until the provider answers. A
            // provider package that is not installed surfaces as NameNotFoundException.
            FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, entry.request);
            if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
                return new FontQueryResult(fonts, true);
            }
            FontsContract.FontInfo[] found = result.getFonts();
            FontInfo[] infos = new FontInfo[found.length];
            for (int i = 0; i < found.length; i++) {
                FontsContract.FontInfo f = found[i];
                // The axes are read once so that the null check and the conversion below use the
                // same array.
                FontVariationAxis[] axes = f.getAxes();
                infos[i] = new FontInfo(f.getUri(), f.getTtcIndex(), f.getWeight(), f.isItalic(),
                        axes == null ? null : FontVariationAxis.toFontVariationSettings(axes), f.getResultCode());
            }
            fonts.add(infos);
        }
        return new FontQueryResult(fonts, false);
    }
}
