/*
 * Returns the activity's OnBackInvokedDispatcher, a platform method that exists only from API 33.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackInvokedCompat {
    public static OnBackInvokedDispatcher dispatcherOf(BaseActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }
}
