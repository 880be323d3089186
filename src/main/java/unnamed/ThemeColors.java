/*
 * Tints progress, and seek bar thumbs, with the theme's activated control color.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;

import app.dorvatia.R;

/**
 * Applies the theme's colorControlActivated to a progress bar's progress and, for a seek bar, its
 * thumb. A theme without it leaves the view as it is.
 */
public final class ThemeColors {
    public static void apply(View view, Context context) {
        TypedValue value = new TypedValue();
        // Views other than progress bars return at once; the true flag makes resolveAttribute
        // follow references, so a reference to a color resolves to that resource.
        if (!(view instanceof ProgressBar) || !context.getTheme().resolveAttribute(R.attr.colorControlActivated, value, true)) {
            return;
        }
        // A resource id means a color or selector resource, loaded as a list; otherwise data holds
        // a plain color, wrapped as a single-state list.
        ColorStateList color = value.resourceId != 0
                ? context.getColorStateList(value.resourceId) : ColorStateList.valueOf(value.data);
        ((ProgressBar) view).setProgressTintList(color);
        if (view instanceof AbsSeekBar) {
            ((AbsSeekBar) view).setThumbTintList(color);
        }
    }
}
