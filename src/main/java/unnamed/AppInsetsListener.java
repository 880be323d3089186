/*
 * Single-method interface, so a lambda can serve as the listener.
 */
package unnamed;

import android.view.View;

/**
 * Applies window insets to a view and returns what is left of them.
 */
public interface AppInsetsListener {
    AppWindowInsets onApplyInsets(View view, AppWindowInsets insets);
}
