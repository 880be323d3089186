/*
 * Compat wrapper around platform WindowInsets that picks one implementation class per API level at
 * construction and delegates to it. toInsetsCompat builds a wrapper from raw insets and, for an
 * attached view, fills in root insets and system UI visibility before returning it. toWindowInsets
 * hands back the platform object when the implementation keeps one. subtractInsets shrinks an
 * inset set, clamping each side at zero.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

public class WindowInsetsWrapper {
    /**
     * Chosen once when the class loads: the consumed-insets constant for API 34 or API 30, or
     * otherwise the base default.
     */
    public static WindowInsetsWrapper defaultInsets;
    public final WindowInsetsImpl impl;

    static {
        WindowInsetsWrapper windowInsetsWrapper;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 34) {
            windowInsetsWrapper = InsetsApi34.consumedInsets;
        } else if (sdkInt >= 30) {
            windowInsetsWrapper = InsetsApi30.consumedInsets;
        } else {
            windowInsetsWrapper = WindowInsetsImpl.DEFAULT_INSETS;
        }
        defaultInsets = windowInsetsWrapper;
    }

    public WindowInsetsWrapper(WindowInsets windowInsets) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Versions are checked newest first: 35 and up, then 34, 31, 30, 29 and 28, with a legacy
        // implementation for anything older.
        if (Build.VERSION.SDK_INT >= 35) {
            this.impl = new BoundingRectsWindowInsets(this, windowInsets);
            return;
        }
        if (sdkInt >= 34) {
            this.impl = new InsetsApi34(this, windowInsets);
            return;
        }
        if (sdkInt >= 31) {
            this.impl = new InsetsApi31(this, windowInsets);
            return;
        }
        if (sdkInt >= 30) {
            this.impl = new InsetsApi30(this, windowInsets);
        } else if (sdkInt >= 29) {
            this.impl = new InsetsApi29(this, windowInsets);
        } else if (sdkInt >= 28) {
            this.impl = new InsetsApi28(this, windowInsets);
        } else {
            this.impl = new InsetsLegacy(this, windowInsets);
        }
    }

    public static InsetsValues subtractInsets(InsetsValues insetsValues, int left, int top, int right, int bottom) {
        // Each side is reduced and clamped at 0. For example, left 10 minus 15 gives 0, and top 20
        // minus 5 gives 15.
        int newLeft = Math.max(0, insetsValues.left - left);
        int newTop = Math.max(0, insetsValues.top - top);
        int newRight = Math.max(0, insetsValues.right - right);
        int newBottom = Math.max(0, insetsValues.bottom - bottom);
        boolean unchanged = false;
        if (newLeft == insetsValues.left && newTop == insetsValues.top && newRight == insetsValues.right && newBottom == insetsValues.bottom) {
            unchanged = true;
        }
        // When no side changed, the same instance is returned rather than a new one.
        if (unchanged) {
            return insetsValues;
        }
        return InsetsValues.of(newLeft, newTop, newRight, newBottom);
    }

    public static WindowInsetsWrapper toInsetsCompat(WindowInsets windowInsets, View view) {
        // A null WindowInsets throws NullPointerException from requireNonNull.
        WindowInsetsWrapper windowInsetsWrapper = new WindowInsetsWrapper(Objects.requireNonNull(windowInsets));
        // Only an attached view has root insets and a root view to read, so a null or detached
        // view leaves the wrapper with just the raw insets.
        if (view != null && view.isAttachedToWindow()) {
            WindowInsetsWrapper rootInsets = WindowInsetsHelper.getWindowInsetsCompat(view);
            WindowInsetsImpl windowInsetsImpl = windowInsetsWrapper.impl;
            windowInsetsImpl.setRootInsets(rootInsets);
            View rootView = view.getRootView();
            windowInsetsImpl.onAttachedToView(rootView);
            windowInsetsImpl.onDetachedFromView(rootView);
            windowInsetsImpl.reset();
            windowInsetsImpl.setSides(view.getWindowSystemUiVisibility());
        }
        return windowInsetsWrapper;
    }

    public final WindowInsets toWindowInsets() {
        WindowInsetsImpl windowInsetsImpl = this.impl;
        // Only implementations that keep the platform object can return it; for all others this
        // returns null.
        if (windowInsetsImpl instanceof InsetsConsumingImpl) {
            return ((InsetsConsumingImpl) windowInsetsImpl).platformInsets;
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsWrapper)) {
            return false;
        }
        // Equality and hashing both delegate to the implementation, so two wrappers match when
        // their implementations are equal.
        return Objects.equals(this.impl, ((WindowInsetsWrapper) obj).impl);
    }

    @Override
    public final int hashCode() {
        WindowInsetsImpl windowInsetsImpl = this.impl;
        if (windowInsetsImpl == null) {
            return 0;
        }
        return windowInsetsImpl.hashCode();
    }

    /**
     * The no-argument form uses the base WindowInsetsImpl regardless of API level.
     */
    public WindowInsetsWrapper() {
        this.impl = new WindowInsetsImpl(this);
    }
}
