/*
 * Holds two drawable helpers: a fixer that does nothing, and a mapping from tintMode attribute
 * integers to PorterDuff modes.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers for the image and button tint code.
 */
public final class DrawableSupport {

    /**
     * The drawable faults this worked around ended before API 26, the lowest this app runs on, so
     * no drawable needs fixing.
     */
    public static void fixDrawable(Drawable drawable) {
    }

    /**
     * A tintMode attribute value as a blend mode; an unknown value gives defaultMode.
     */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        // Only the six listed values map to a mode; for example 5 gives SRC_IN, while 4 falls
        // through to defaultMode, which may itself be null.
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }
}
