/*
 * Reads the request's identifier once at construction, so fontId stays tied to this request.
 */
package unnamed;

import android.provider.FontRequest;

/**
 * One font asked of a font provider: request names the provider and the query, fontId identifies
 * it in cache keys.
 */
public final class FontFileEntry {
    public final FontRequest request;
    public final String fontId;

    public FontFileEntry(FontRequest request) {
        this.request = request;
        this.fontId = request.getIdentifier();
    }
}
