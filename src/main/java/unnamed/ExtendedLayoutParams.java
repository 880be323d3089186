/*
 * Layout parameters that add span size, span index and state flags to BaseLayoutParams; each
 * constructor only forwards to its superclass match, leaving new fields at 0 or false.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends BaseLayoutParams {
    public int spanSize;
    public boolean expanded;
    public boolean visible;
    public boolean pinned;
    public int spanIndex;
    public boolean fullSpan;

    public ExtendedLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtendedLayoutParams(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public ExtendedLayoutParams(final int width, final int height) {
        super(width, height);
    }
}
