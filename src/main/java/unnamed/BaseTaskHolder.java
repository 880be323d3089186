/*
 * Wraps a platform WindowInsets.Builder and turns its result into a WindowInsetsWrapper on build.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Builds window insets with the platform's builder (API 29 on), empty or starting from base.
 */
public class BaseTaskHolder extends InsetsCompat {
    public final WindowInsets.Builder builder;

    public BaseTaskHolder() {
        this.builder = new WindowInsets.Builder();
    }

    public BaseTaskHolder(AppWindowInsets base) {
        WindowInsets insets = base.toWindowInsets();
        // Base insets with no platform object behind them start an empty builder instead of
        // failing.
        this.builder = insets != null ? new WindowInsets.Builder(insets) : new WindowInsets.Builder();
    }

    @Override
    public WindowInsetsWrapper build() {
        return new WindowInsetsWrapper(builder.build());
    }
}
