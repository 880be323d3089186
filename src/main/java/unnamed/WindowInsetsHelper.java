/*
 * Builds compat insets from a view's root window insets, or returns null when there are none, for
 * example when the view is not attached. The result is set as its own root insets and attached to
 * and detached from the root view before a refresh.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static WindowInsetsCompat getWindowInsetsCompat(View view) {
        WindowInsetsImpl windowInsetsImpl;
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        if (rootWindowInsets == null) {
            return null;
        }
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toInsetsCompat(rootWindowInsets, null);
        windowInsetsImpl = insetsCompat.impl;
        windowInsetsImpl.setRootInsets(insetsCompat);
        View rootView = view.getRootView();
        windowInsetsImpl.onAttachedToView(rootView);
        windowInsetsImpl.onDetachedFromView(rootView);
        windowInsetsImpl.refresh();
        return insetsCompat;
    }
}
