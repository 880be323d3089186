/*
 * Holds a popup window and its anchor view. apply shows the window as a drop-down below the
 * anchor.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/**
 * An overflow popup window shown below its anchor view; ready once it is showing.
 */
public final class ViewAttachment {
    public PopupWindow window;
    public View anchor;

    public final boolean isReady() {
        return window != null && window.isShowing();
    }

    public final void apply(int x, int y, boolean useOffsets, boolean showTitle) {
        // window and anchor must be set before this call. The x and y offsets apply only when
        // useOffsets is true; otherwise the popup sits at 0, 0 from the anchor.
        window.showAsDropDown(anchor, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
