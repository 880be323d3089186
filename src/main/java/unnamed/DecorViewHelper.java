/*
 * Two static setups, both of which stop the decor from fitting system windows; the API 30 one
 * first adds the stable layout flag.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Lays the content out behind the system bars. On API 30 to 34 the decor also keeps stable
 * layout (SYSTEM_UI_FLAG_LAYOUT_STABLE) so its insets do not jump as bars show and hide.
 */
public abstract class DecorViewHelper {
    public static void setupApi35(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void setupApi30(Window window) {
        View decor = window.getDecorView();
        // The OR keeps any flags already set on the decor.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(false);
    }
}
