package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets as the app's listeners see them; b is the fully consumed value.
 */
public class j30 {
    public static final j30 b = new j30(WindowInsets.CONSUMED);
    public final f30 a;

    /** Empty insets, with no platform insets behind them. */
    public j30() {
        this((WindowInsets) null);
    }

    public j30(WindowInsets insets) {
        this.a = new f30(insets);
    }

    /** Null insets throw NullPointerException. */
    public static j30 c(WindowInsets insets, View view) {
        insets.getClass();
        return new j30(insets);
    }

    public final WindowInsets b() {
        return a.platformInsets;
    }
}
