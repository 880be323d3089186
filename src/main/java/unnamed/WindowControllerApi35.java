/*
 * Sets light status-bar and navigation-bar appearance through the window's insets controller only,
 * with no decor flags involved.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * API 35: the insets controller's appearance alone (light status bars, light navigation bars).
 */
public final class WindowControllerApi35 extends HeaderUtils {
    public final Window window;

    public WindowControllerApi35(Window window) {
        this.window = window;
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        // The mask limits the change to the status-bar bit and 0 clears it; the navigation method
        // works the same way with its own bit.
        window.getInsetsController().setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Override
    public final void setLightNavigationBars(boolean light) {
        window.getInsetsController().setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS : 0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
