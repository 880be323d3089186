package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

/**
 * The platform insets behind a j30.
 */
public final class f30 {
    public final WindowInsets platformInsets;

    public jm[] overriddenInsets;
    public jm stableInsets;
    public jm rootViewInsets;
    public j30 rootInsets;
    public jm[] typeInsets;

    public f30(WindowInsets platformInsets) {
        this.platformInsets = platformInsets;
    }

    public final void t(jm[] insets) {
        this.overriddenInsets = insets;
    }

    public final void v(jm insets) {
        this.stableInsets = insets;
    }

    public final void s(jm insets) {
        this.rootViewInsets = insets;
    }

    public final void x(j30 insets) {
        this.rootInsets = insets;
    }

    public final void y(jm[] insets) {
        this.typeInsets = insets;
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

    /**
     * The bounding rects of the given compat inset types (see InsetsTypeMapper); the platform has
     * them from API 35, so before that, or with no platform insets, there are none.
     */
    public final java.util.List<android.graphics.Rect> e(int types) {
        if (platformInsets == null || Build.VERSION.SDK_INT < 35) {
            return java.util.Collections.emptyList();
        }
        return platformInsets.getBoundingRects(InsetsTypeMapper.toPlatformType(types));
    }

    /** As e, but also for the types' bars while they are hidden. */
    public final java.util.List<android.graphics.Rect> f(int types) {
        if (platformInsets == null || Build.VERSION.SDK_INT < 35) {
            return java.util.Collections.emptyList();
        }
        return platformInsets.getBoundingRectsIgnoringVisibility(InsetsTypeMapper.toPlatformType(types));
    }
}
