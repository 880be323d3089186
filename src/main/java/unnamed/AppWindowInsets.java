/*
 * Wraps an optional platform WindowInsets in an AppWindowInsetsImpl, which also holds extra
 * per-type state; toWindowInsets hands back the same platform object, or null for the empty
 * instance.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets as the app's listeners see them; CONSUMED is the fully consumed value.
 */
public class AppWindowInsets {
    /**
     * The shared consumed value, which builders start from when they are given nothing else.
     */
    public static final AppWindowInsets CONSUMED = new AppWindowInsets(WindowInsets.CONSUMED);
    public final AppWindowInsetsImpl impl;

    /** Empty insets, with no platform insets behind them. */
    public AppWindowInsets() {
        this((WindowInsets) null);
    }

    public AppWindowInsets(WindowInsets insets) {
        this.impl = new AppWindowInsetsImpl(insets);
    }

    /** Null insets throw NullPointerException. */
    public static AppWindowInsets toAppWindowInsets(WindowInsets insets, View view) {
        insets.getClass();
        return new AppWindowInsets(insets);
    }

    public final WindowInsets toWindowInsets() {
        return impl.platformInsets;
    }
}
