package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Loads and tints drawables.
 */
public final class DrawableLoader {

    /**
     * Filters the drawable with the tint's color for the given state; without a tint list or mode
     * the filter is cleared.
     */
    public static void applyTint(Drawable drawable, TintState tint, int[] state) {
        if (tint.hasTintList || tint.hasTintMode) {
            ColorStateList list = tint.hasTintList ? tint.tintList : null;
            PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : DrawableManager.tintMode;
            drawable.setColorFilter(list == null || mode == null ? null : new PorterDuffColorFilter(list.getColorForState(state, 0), mode));
        } else {
            drawable.clearColorFilter();
        }
    }
}
