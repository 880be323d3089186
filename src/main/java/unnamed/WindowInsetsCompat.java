/*
 * Wraps framework WindowInsets for listener use. toInsetsCompat builds the wrapper and, for an
 * attached view, fills in the root insets, the root view and the system UI visibility on its impl.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Window insets as an insets listener sees them.
 */
public class WindowInsetsCompat extends WindowInsetsWrapper {
    public WindowInsetsCompat(WindowInsets windowInsets) {
        super(windowInsets);
    }

    /**
     * Null insets throw NullPointerException. For an attached view the root insets and the root
     * view are applied as well.
     */
    public static WindowInsetsCompat toInsetsCompat(WindowInsets windowInsets, View view) {
        WindowInsetsCompat insets = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        // A null or detached view skips these steps, since the root insets and the root view come
        // from the view's window. For an attached view the impl calls always run in this same
        // order.
        if (view != null && view.isAttachedToWindow()) {
            WindowInsetsImpl impl = insets.impl;
            impl.setRootInsets(WindowInsetsHelper.getWindowInsetsCompat(view));
            View rootView = view.getRootView();
            impl.onAttachedToView(rootView);
            impl.onDetachedFromView(rootView);
            impl.reset();
            impl.setSides(view.getWindowSystemUiVisibility());
        }
        return insets;
    }
}
