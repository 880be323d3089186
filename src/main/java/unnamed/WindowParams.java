/*
 * Sets a window's display-cutout layout mode, which takes effect once the params are applied.
 */
package unnamed;

import android.view.WindowManager;

public abstract class WindowParams {
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
