package unnamed;

import android.view.View;

/**
 * Applies window insets to a view and returns what is left of them.
 */
public interface or {
    j30 b(View view, j30 insets);
}
