/*
 * Adds no behaviour, only the shared consumedInsets constant, which is built once when the class
 * loads and has a null second argument.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Platform insets from API 30; consumedInsets wraps the platform's fully consumed insets.
 */
public class InsetsApi30 extends InsetsApi29 {
    public static final WindowInsetsWrapper consumedInsets = WindowInsetsWrapper.toInsetsCompat(WindowInsets.CONSUMED, null);

    public InsetsApi30(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
