package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fetches fonts from a provider and caches the typefaces built from them.
 */
public abstract class FontLoader {
    /** At most one worker thread, which ends after 10 s without work. */
    public static final ThreadPoolExecutor fontExecutor;

    static {
        // Core size 0 with an unbounded queue means one worker runs queued tasks one at a time, in
        // order; the maximum of 1 never matters.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0, 1, 10_000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(), new FontThreadFactory());
        // This needs a non-zero keep-alive, which the 10 s above supplies, or the executor throws.
        executor.allowCoreThreadTimeOut(true);
        fontExecutor = executor;
    }

    /** Up to 16 typefaces, keyed by {@link #buildFontKey}. */
    public static final LruCache typefaceCache = new LruCache(16);

    public static final Object fontLock = new Object();

    public static final FontRegistry fontRegistry = new FontRegistry();

    /**
     * Returns the cached typeface for {@code key}, or fetches the fonts and
     * builds it, caching it only on success. Failures come back as a status
     * code.
     */
    public static FontResult getFontSync(
            String key, Context context, List<FontFileEntry> files, int style) {
        // This section is ended by the outer finally, and each inner section by its own finally,
        // so the nesting stays balanced on every return.
        ServiceRunner.beginSection("getFontSync");
        try {
            // Cache-hit short-circuit: skip the fetch if already cached.
            Typeface hit = (Typeface) typefaceCache.get(key);
            if (hit != null) {
                return new FontResult(hit);
            }
            FontQueryResult fetcherResult;
            try {
                fetcherResult = FontProvider.query(context, files);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing provider package becomes status -1, and nothing is cached, so the next
                // call queries again.
                return new FontResult(-1);
            }
            List<FontInfo[]> fontInfoByIndex = fetcherResult.fonts;
            int resultCode;
            if (fetcherResult.failed) {
                resultCode = -2;
            } else {
                // Only the first list decides the status, even when several are returned.
                FontInfo[] fonts = fontInfoByIndex.get(0);
                if (fonts == null || fonts.length == 0) {
                    resultCode = 1;
                } else {
                    // The first non-zero status decides: a negative one
                    // becomes -3, a positive one is passed on as it is.
                    resultCode = 0;
                    for (FontInfo f : fonts) {
                        if (f.status != 0) {
                            resultCode = f.status < 0 ? -3 : f.status;
                            break;
                        }
                    }
                }
            }
            if (resultCode != 0) {
                return new FontResult(resultCode);
            }
            Typeface tf;
            // The fallback chain is built only from API 29 with more than one list; otherwise any
            // lists after the first are ignored.
            if ((fontInfoByIndex.size() > 1) && (Build.VERSION.SDK_INT >= 29 /* API 29 */)) {
                ServiceRunner.beginSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    tf = TypefaceCompat.impl.createFromFontInfoWithFallback(context, fontInfoByIndex, style);
                } finally {
                    Trace.endSection();
                }
            } else {
                FontInfo[] fonts = fontInfoByIndex.get(0);
                ServiceRunner.beginSection("TypefaceCompat.createFromFontInfo");
                try {
                    tf = TypefaceCompat.impl.createFromFontInfo(context, fonts, style);
                } finally {
                    Trace.endSection();
                }
            }
            // A null typeface becomes -3 and is not cached, so a later call retries.
            if (tf == null) {
                return new FontResult(-3);
            }
            // Cache ONLY on success.
            typefaceCache.put(key, tf);
            return new FontResult(tf);
        } finally {
            android.os.Trace.endSection();
        }
    }

    /**
     * Cache key: each entry's {@code fontId-style}, joined by {@code ;}.
     */
    public static String buildFontKey(List<FontFileEntry> files, int style) {
        // Ids "a" and "b" with style 400 give "a-400;b-400"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            FontFileEntry file = files.get(i);
            sb.append(file.fontId);
            sb.append("-");
            sb.append(style);
            if (i < files.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

}
