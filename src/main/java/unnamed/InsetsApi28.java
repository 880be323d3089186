/*
 * Adds the display cutout to the legacy insets. After consumeDisplayCutout, getDisplayCutout
 * returns null for this object even though the platform still reports a cutout.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Platform insets from API 28, with the display cutout until it is consumed.
 */
public class InsetsApi28 extends InsetsLegacy {
    public boolean cutoutConsumed;

    public InsetsApi28(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }

    @Override
    public CutoutInfo getDisplayCutout() {
        DisplayCutout cutout = platformInsets.getDisplayCutout();
        // Each call wraps the cutout in a new CutoutInfo.
        return cutout == null || cutoutConsumed ? null : new CutoutInfo(cutout);
    }

    public void consumeDisplayCutout() {
        cutoutConsumed = true;
    }
}
