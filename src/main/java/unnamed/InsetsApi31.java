/*
 * Adds nothing beyond InsetsApi30; it only passes its arguments to that constructor.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Platform insets from API 31.
 */
public class InsetsApi31 extends InsetsApi30 {
    public InsetsApi31(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
