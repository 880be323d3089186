/*
 * Loads drawables by resource id, tinting them when tintHandler supplies a list, and builds
 * PorterDuff color filters from a TintState for a given view state. tintHandler is optional: while
 * it is null, loadDrawable returns drawables untinted.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Loads and tints drawables.
 */
public final class DrawableLoader {
    // Gives the tint list of the app's own drawables by id.
    public PtHolder tintHandler;

    /**
     * Starts with no tint handler; set tintHandler afterwards to turn tinting on.
     */
    public static DrawableLoader create() {
        return new DrawableLoader();
    }

    /**
     * Loads the drawable and, when the tint handler names a tint list for it, tints a mutated copy.
     */
    public final Drawable loadDrawable(Context context, int id) {
        Drawable drawable = context.getDrawable(id);
        PtHolder handler = this.tintHandler;
        if (drawable != null && handler != null) {
            ColorStateList tint = handler.getTintList(context, id);
            if (tint != null) {
                // mutate keeps the tint from reaching other drawables loaded from the same
                // resource, which share state by default.
                drawable = drawable.mutate();
                drawable.setTintList(tint);
            }
        }
        return drawable;
    }

    public static PorterDuffColorFilter createColorFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }

    /**
     * Filters the drawable with the tint's color for the given state; without a tint list or mode
     * the filter is cleared.
     */
    public static void applyTint(Drawable drawable, TintState tint, int[] state) {
        if (tint.hasTintList || tint.hasTintMode) {
            ColorStateList list = tint.hasTintList ? tint.tintList : null;
            // Without a mode of its own, the tint falls back to the shared
            // DrawableManager.tintMode.
            PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : DrawableManager.tintMode;
            // A filter needs both a list and a mode; if either is missing the filter is set to
            // null. For example, a mode with no tint list clears the color. Color 0 is used when
            // the state matches no entry.
            drawable.setColorFilter(list == null || mode == null ? null : new PorterDuffColorFilter(list.getColorForState(state, 0), mode));
        } else {
            drawable.clearColorFilter();
        }
    }
}
