/*
 * Adds nothing; the per-API subclasses build on it, and InsetsConsumingImpl does the work.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Platform insets before API 28.
 */
public class InsetsLegacy extends InsetsConsumingImpl {
    public InsetsLegacy(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
