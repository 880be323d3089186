/*
 * Each constructor fills one side. A typeface always comes with status 0, and a status-only result
 * always has a null typeface. Callers can therefore test typeface for null before reading status.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * A typeface, or the status that says why there is none (negative codes from the loader, positive
 * ones from the provider).
 */
public final class FontResult {
    public final Typeface typeface;
    public final int status;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.status = 0;
    }

    public FontResult(int status) {
        this.typeface = null;
        this.status = status;
    }
}
