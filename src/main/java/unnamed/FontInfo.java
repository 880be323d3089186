/*
 * All six values are fixed at construction. For example, a regular upright face in a file holding
 * a single font might be weight 400, italic false, ttcIndex 0, with no variation settings.
 */
package unnamed;

import android.net.Uri;

/**
 * One font file a provider gave: its URI, index in a collection, weight, italic, variation
 * settings, and the provider's status for it (0 is OK).
 */
public final class FontInfo {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;
    public final String variationSettings;
    public final int status;

    public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, String variationSettings, int status) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
        this.variationSettings = variationSettings;
        this.status = status;
    }
}
