/*
 * Process-wide statics for variation typefaces: a cache holding at most 30 entries and one shared
 * Paint, null until set.
 */
package unnamed;

import android.graphics.Paint;

/**
 * Typefaces built with variation settings (typefaces, up to 30), and the paint they are built with
 * (paint, created on first use).
 */
public final class VariationTypefaceCache {
    public static final LruObjectCache typefaces = new LruObjectCache(30);
    public static Paint paint;
}
