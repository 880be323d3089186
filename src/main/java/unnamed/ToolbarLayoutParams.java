/*
 * Frame layout params with an extra viewType tag for toolbar children.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout params of a Toolbar child: its gravity and viewType (2 marks the expanded action view and
 * the collapse button, 0 any other child).
 */
public class ToolbarLayoutParams extends FrameLayout.LayoutParams {
    public int viewType;

    public ToolbarLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * viewType is not copied from source, even when source is a ToolbarLayoutParams, so it starts
     * at 0.
     */
    public ToolbarLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
