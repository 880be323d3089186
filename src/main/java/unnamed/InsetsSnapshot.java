/*
 * Adds nothing to RectProvider; the constructor only passes the insets on.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Window insets that an insets builder (API 35 on) starts from.
 */
public class InsetsSnapshot extends RectProvider {
    public InsetsSnapshot(WindowInsets insets) {
        super(insets);
    }
}
