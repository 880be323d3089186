/*
 * Turns light status and navigation bar appearance on or off by setting or clearing one bit in the
 * window decor view's system UI visibility flags.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Light system bars through the decor view's flags.
 */
public class LegacyWindowController extends HeaderUtils {
    public final Window window;

    public LegacyWindowController(Window window) {
        this.window = window;
    }

    public final void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the given bit changes and the other bits survive. For example, clearing 0x10 from
        // 0x2010 leaves 0x2000.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
