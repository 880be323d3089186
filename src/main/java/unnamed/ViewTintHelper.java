/*
 * Reads theme colors for building tint lists. getAttrColor and getAttrColorStateList each resolve
 * one theme attribute. getDisabledAttrColor prefers the disabled entry of a stateful list and
 * otherwise fades the plain color by the theme's disabledAlpha. The STATE_ arrays are the state
 * specs such lists are matched against.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Theme colors for tinting, and the view states the tint lists match.
 */
public final class ViewTintHelper {
    /**
     * A negative attribute id means the state must be absent, so this spec matches views that are
     * not enabled.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    // Matches every state, so it comes last as the default.
    public static final int[] STATE_ENABLED = new int[0];

    public static int getAttrColor(Context context, int attr) {
        // An unset attribute gives 0, which is fully transparent. The TypedArray is recycled in
        // finally, even when reading throws.
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

    public static ColorStateList getAttrColorStateList(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            // This may return null when the attribute is not set in the theme.
            return values.getColorStateList(0);
        } finally {
            values.recycle();
        }
    }

    /**
     * The disabled color of the attribute's list; for a plain color, that color at the theme's
     * disabled alpha.
     */
    public static int getDisabledAttrColor(Context context, int attr) {
        ColorStateList list = getAttrColorStateList(context, attr);
        // A null list or a plain single color falls through to the alpha path below.
        if (list != null && list.isStateful()) {
            // A list with no entry for the disabled state gives its default color.
            return list.getColorForState(STATE_DISABLED, list.getDefaultColor());
        }
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
        float disabledAlpha;
        try {
            // 0.5 is used when the theme defines no disabledAlpha.
            disabledAlpha = values.getFloat(0, 0.5f);
        } finally {
            values.recycle();
        }
        int color = getAttrColor(context, attr);
        // Only alpha is scaled; red, green and blue are kept. Example: alpha 255 with
        // disabledAlpha 0.3 gives round(76.5) = 77.
        return Color.argb(Math.round(Color.alpha(color) * disabledAlpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
