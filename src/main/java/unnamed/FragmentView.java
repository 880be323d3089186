/*
 * A plain FrameLayout created from layout XML by FragmentManager's inflater factory, which matches
 * the tag against this class's full name.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container view that a layout names to hold fragments.
 */
public final class FragmentView extends FrameLayout {
    public FragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
