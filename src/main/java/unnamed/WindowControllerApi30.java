/*
 * Sets light status-bar and navigation-bar appearance on API 30 to 34. It runs the inherited
 * decor-flag update first and then sets the insets controller's matching appearance bit.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * API 30 to 34: the insets controller's appearance (light status bars, light navigation bars),
 * with the decor flags kept in step as well.
 */
public final class WindowControllerApi30 extends LegacyWindowController {
    public WindowControllerApi30(Window window) {
        super(window);
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        super.setLightStatusBars(light);
        // The mask names only the status-bar bit, so other appearance bits are left unchanged; a
        // value of 0 clears it.
        window.getInsetsController().setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Override
    public final void setLightNavigationBars(boolean light) {
        super.setLightNavigationBars(light);
        // The same steps apply to the navigation-bar bit, with the inherited flag update done
        // first.
        window.getInsetsController().setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS : 0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
