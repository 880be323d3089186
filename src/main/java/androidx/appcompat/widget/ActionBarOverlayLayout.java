package androidx.appcompat.widget;

import android.content.Context;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * The window content under an action bar that can hide as the content scrolls. A is the running
 * hide animation and k is set while a fling drives it.
 */
public class ActionBarOverlayLayout extends FrameLayout {
    public ViewPropertyAnimator A;
    public boolean k;
    public boolean hideOnContentScroll;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    /** Turning hiding off stops a running hide animation. */
    public void setHideOnContentScrollEnabled(boolean hide) {
        if (hide == hideOnContentScroll) {
            return;
        }
        hideOnContentScroll = hide;
        if (!hide && A != null) {
            A.cancel();
            A = null;
            k = false;
        }
    }
}
