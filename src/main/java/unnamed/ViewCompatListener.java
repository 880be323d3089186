/*
 * Connects framework window-insets callbacks to AppInsetsListener. attach installs a wrapper on a
 * view; each onApplyWindowInsets converts the insets to AppWindowInsets, lets the listener answer,
 * and converts that answer back. applyTo forwards insets by hand to a listener stored for the view
 * in the shared ViewCompat map.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Hands a view's window insets to an AppInsetsListener.
 */
public final class ViewCompatListener implements View.OnApplyWindowInsetsListener {
    public final AppInsetsListener listener;

    public ViewCompatListener(AppInsetsListener listener) {
        this.listener = listener;
    }

    /** A null listener removes the view's listener. */
    public static void attach(View view, AppInsetsListener listener) {
        // Each call installs a fresh wrapper, replacing any listener the view had.
        view.setOnApplyWindowInsetsListener(listener != null ? new ViewCompatListener(listener) : null);
    }

    /**
     * Before API 30 the platform tells no insets animation callback of new insets: they go to the
     * insets listener kept for view in ViewCompat.viewTags, if there is one.
     */
    public static void applyTo(WindowInsets insets, View view) {
        Object callback = ViewCompat.viewTags.get(view);
        // The shared map can hold other kinds of values, so anything that is not an insets
        // listener is skipped and nothing happens.
        if (callback instanceof View.OnApplyWindowInsetsListener) {
            ((View.OnApplyWindowInsetsListener) callback).onApplyWindowInsets(view, insets);
        }
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // The view is passed along with the insets so the conversion can take it into account.
        // Whatever the listener returns becomes this callback's result to the framework.
        return listener.onApplyInsets(view, AppWindowInsets.toAppWindowInsets(insets, view)).toWindowInsets();
    }
}
