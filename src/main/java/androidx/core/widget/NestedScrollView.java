/*
 * Adds only a Context constructor to FrameLayout, passing the context straight to the super
 * constructor.
 */
package androidx.core.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that takes part in nested scrolling (through NestedScrollingHelper) with its parents.
 */
public class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
    }
}
