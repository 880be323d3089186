/*
 * Static window helper; setupEdgeToEdge calls an API 30 method, so callers must check the level.
 */
package unnamed;

import android.app.Activity;

public abstract class WindowCompat {
    /** The content is laid out behind the system bars (API 30 and later). */
    public static void setupEdgeToEdge(Activity activity) {
        activity.getWindow().setDecorFitsSystemWindows(false);
    }
}
