/*
 * Thin wrapper that maps a tint mode attribute integer to a PorterDuff mode through
 * DrawableSupport.parseTintMode.
 */
package unnamed;

import android.graphics.PorterDuff;

/**
 * Tint mode attribute values (tintMode, buttonTintMode) as PorterDuff modes.
 */
public final class TintModes {
    /** An unknown value gives defaultMode. */
    public static PorterDuff.Mode parseMode(int value, PorterDuff.Mode defaultMode) {
        return DrawableSupport.parseTintMode(value, defaultMode);
    }
}
