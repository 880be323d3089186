/*
 * Holds the platform WindowInsets behind an AppWindowInsets, along with public slots of extra
 * insets that the setters only store. It reads insets and bounding rects from the platform object
 * according to the API level. The setters keep the given arrays and objects as they are, so later
 * changes made by the caller show through.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

/**
 * The platform insets behind an AppWindowInsets.
 */
public final class AppWindowInsetsImpl {
    public final WindowInsets platformInsets;

    public PixelInsets[] overriddenInsets;
    public PixelInsets stableInsets;
    public PixelInsets rootViewInsets;
    public AppWindowInsets rootInsets;
    public PixelInsets[] typeInsets;

    public AppWindowInsetsImpl(WindowInsets platformInsets) {
        this.platformInsets = platformInsets;
    }

    public final void setOverriddenInsets(PixelInsets[] insets) {
        this.overriddenInsets = insets;
    }

    public final void setStableInsets(PixelInsets insets) {
        this.stableInsets = insets;
    }

    public final void setRootViewInsets(PixelInsets insets) {
        this.rootViewInsets = insets;
    }

    public final void setRootInsets(AppWindowInsets insets) {
        this.rootInsets = insets;
    }

    public final void setTypeInsets(PixelInsets[] insets) {
        this.typeInsets = insets;
    }

    /**
     * The insets of the given types (the platform's type bits). Before API 30 the system window
     * insets stand for all of them.
     */
    public final PixelInsets getInsets(int types) {
        // From API 30 the platform answers per type, and the android.graphics.Insets result is
        // copied into a PixelInsets field by field.
        if (Build.VERSION.SDK_INT >= 30) {
            Insets insets = platformInsets.getInsets(types);
            return new PixelInsets(insets.left, insets.top, insets.right, insets.bottom);
        }
        // Earlier releases know only the system window insets, so every types value gives the same
        // answer. There is no null check here, so a wrapper built on null platform insets throws
        // NullPointerException.
        return new PixelInsets(platformInsets.getSystemWindowInsetLeft(), platformInsets.getSystemWindowInsetTop(),
                platformInsets.getSystemWindowInsetRight(), platformInsets.getSystemWindowInsetBottom());
    }

    /**
     * The bounding rects of the given compat inset types (see InsetsTypeMapper); the platform has
     * them from API 35, so before that, or with no platform insets, there are none.
     */
    public final java.util.List<android.graphics.Rect> getBoundingRects(int types) {
        if (platformInsets == null || Build.VERSION.SDK_INT < 35) {
            return java.util.Collections.emptyList();
        }
        // The compat type bits are translated to the platform's before asking, and the list comes
        // straight from the platform.
        return platformInsets.getBoundingRects(InsetsTypeMapper.toPlatformType(types));
    }

    /** As getBoundingRects, but also for the types' bars while they are hidden. */
    public final java.util.List<android.graphics.Rect> getBoundingRectsIgnoringVisibility(int types) {
        if (platformInsets == null || Build.VERSION.SDK_INT < 35) {
            return java.util.Collections.emptyList();
        }
        return platformInsets.getBoundingRectsIgnoringVisibility(InsetsTypeMapper.toPlatformType(types));
    }
}
