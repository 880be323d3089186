package unnamed;

import android.view.WindowInsets;

/**
 * Window insets that an insets builder (API 31 on) starts from.
 */
public class RectProvider extends AppWindowInsets {
    public RectProvider(WindowInsets insets) {
        super(insets);
    }
}
