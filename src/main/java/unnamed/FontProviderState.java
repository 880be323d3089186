/*
 * Fetches the emoji font from a font provider on one background thread and reports to callback.
 * load stores the callback and queues a kind-6 TargetRunnable on an executor that it creates
 * lazily under lock. fetchFont asks the provider and returns the first font's uri and result code.
 * cleanUp clears callback and executor under the same lock, so the next load builds a fresh
 * executor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads the emoji font and its metadata from a font provider on executor, and hands the result to
 * callback (kind 6 of TargetRunnable).
 */
public final class FontProviderState {
    public final Context context;
    public final FontRequest request;
    public final Object lock = new Object();
    public InitCallback callback;
    public Executor executor;

    public FontProviderState(Context context, FontRequest request) {
        // Keeping the application context means this state never holds an activity alive.
        this.context = context.getApplicationContext();
        this.request = request;
    }

    public final void load(InitCallback callback) {
        synchronized (lock) {
            this.callback = callback;
            if (executor == null) {
                // With zero core threads and a 15-second keep-alive, the single worker ends when
                // idle. The unbounded deque queues further loads behind the running one.
                executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
                        new NamedThreadFactory("emojiCompat", false));
            }
            // The task is submitted while the lock is held, so cleanUp cannot clear the executor
            // between the null check and this call.
            executor.execute(new TargetRunnable(this, (byte) 6));
        }
    }

    public final FontFetchResult fetchFont() throws PackageManager.NameNotFoundException {
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
            // A non-OK status becomes an unchecked exception that carries the code, unlike
            // FontProvider.query, which reports failure in its result.
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContract.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        // Only the first font of the family is used; any further fonts are ignored.
        return new FontFetchResult(fonts[0].getUri(), fonts[0].getResultCode());
    }

    public final void cleanUp() {
        synchronized (lock) {
            callback = null;
            executor = null;
        }
    }
}
