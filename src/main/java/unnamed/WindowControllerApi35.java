package unnamed;

import android.view.Window;

/**
 * API 35: the insets controller's appearance alone (8 light status bars, 16 light navigation
 * bars).
 */
public final class WindowControllerApi35 extends HeaderUtils {
    public final Window window;

    public WindowControllerApi35(Window window) {
        this.window = window;
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        window.getInsetsController().setSystemBarsAppearance(light ? 8 : 0, 8);
    }

    @Override
    public final void setLightNavigationBars(boolean light) {
        window.getInsetsController().setSystemBarsAppearance(light ? 16 : 0, 16);
    }
}
