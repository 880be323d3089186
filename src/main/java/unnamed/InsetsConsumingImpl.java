/*
 * Forwards the roundness, the consumed state and the system window insets to the wrapped platform
 * object on every call; nothing is cached.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets read from the platform's insets (platformInsets).
 */
public class InsetsConsumingImpl extends WindowInsetsImpl {
    public final WindowInsets platformInsets;

    public InsetsConsumingImpl(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }

    @Override
    public boolean isRound() {
        return platformInsets.isRound();
    }

    @Override
    public boolean isConsumed() {
        return platformInsets.isConsumed();
    }

    @Override
    public InsetsValues getSystemWindowInsets() {
        // Reads the four sides one by one; if all are zero, the result is the shared
        // InsetsValues.EMPTY.
        return InsetsValues.of(platformInsets.getSystemWindowInsetLeft(), platformInsets.getSystemWindowInsetTop(),
                platformInsets.getSystemWindowInsetRight(), platformInsets.getSystemWindowInsetBottom());
    }
}
