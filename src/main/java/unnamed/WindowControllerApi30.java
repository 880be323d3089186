package unnamed;

import android.view.Window;

/**
 * API 30 to 34: the insets controller's appearance (8 light status bars, 16 light navigation
 * bars), with the decor flags kept in step as well.
 */
public final class WindowControllerApi30 extends LegacyWindowController {
    public WindowControllerApi30(Window window) {
        super(window);
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        super.setLightStatusBars(light);
        window.getInsetsController().setSystemBarsAppearance(light ? 8 : 0, 8);
    }

    @Override
    public final void setLightNavigationBars(boolean light) {
        super.setLightNavigationBars(light);
        window.getInsetsController().setSystemBarsAppearance(light ? 16 : 0, 16);
    }
}
