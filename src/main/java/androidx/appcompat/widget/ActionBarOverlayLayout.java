/*
 * Keeps the switch for hiding the action bar on content scroll and the hide animation in progress,
 * which turning the switch off cancels.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * The window content under an action bar that can hide as the content scrolls. hideAnimator is the
 * running hide animation and animatingForFling is set while a fling drives it.
 */
public class ActionBarOverlayLayout extends FrameLayout {
    public ViewPropertyAnimator hideAnimator;
    public boolean animatingForFling;
    public boolean hideOnContentScroll;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    /** Turning hiding off stops a running hide animation. */
    public void setHideOnContentScrollEnabled(boolean hide) {
        // An unchanged value returns early, leaving any running animation untouched.
        if (hide == hideOnContentScroll) {
            return;
        }
        hideOnContentScroll = hide;
        // Turning hiding on leaves an animator as it is; turning it off cancels it and clears both
        // animation fields together.
        if (!hide && hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
            animatingForFling = false;
        }
    }
}
