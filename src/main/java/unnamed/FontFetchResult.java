/*
 * Two values stored as given, for example a Uri and 0 for a font fetched without error.
 */
package unnamed;

import android.net.Uri;

/**
 * One font a font provider gave: its file and the provider's result code (0 is OK).
 */
public final class FontFetchResult {
    public final Uri uri;
    public final int resultCode;

    public FontFetchResult(Uri uri, int resultCode) {
        this.uri = uri;
        this.resultCode = resultCode;
    }
}
