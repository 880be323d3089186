package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

/**
 * The platform insets behind a j30.
 */
public final class f30 {
    public final WindowInsets platformInsets;

    public f30(WindowInsets platformInsets) {
        this.platformInsets = platformInsets;
    }

    /**
     * The insets of the given types (the platform's type bits). Before API 30 the system window
     * insets stand for all of them.
     */
    public final jm h(int types) {
        if (Build.VERSION.SDK_INT >= 30) {
            Insets insets = platformInsets.getInsets(types);
            return new jm(insets.left, insets.top, insets.right, insets.bottom);
        }
        return new jm(platformInsets.getSystemWindowInsetLeft(), platformInsets.getSystemWindowInsetTop(),
                platformInsets.getSystemWindowInsetRight(), platformInsets.getSystemWindowInsetBottom());
    }
}
