/*
 * Calls Context.getMainExecutor, which exists only from API 28, so callers must check the version
 * first.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * The main-thread executor from API 28.
 */
public final class MainExecutorApi28 {
    public static Executor get(Context context) {
        return context.getMainExecutor();
    }
}
