/*
 * Adds system gesture insets, read straight from the platform on each call; everything else comes
 * from InsetsApi28.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * Platform insets from API 29, with the system gesture insets.
 */
public class InsetsApi29 extends InsetsApi28 {
    public InsetsApi29(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }

    @Override
    public InsetsValues getSystemGestureInsets() {
        Insets insets = platformInsets.getSystemGestureInsets();
        // All-zero gesture insets become InsetsValues.EMPTY through of.
        return InsetsValues.of(insets.left, insets.top, insets.right, insets.bottom);
    }
}
