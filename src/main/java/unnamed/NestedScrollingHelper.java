/*
 * Handles nested-scroll dispatch for a NestedScrollView. It keeps one parent for touch scrolls and
 * one for non-touch scrolls. dispatchNestedScroll passes the distances the view did and did not
 * consume to the parent for the given type. It reports through offsetInWindow how far the view
 * moved in its window meanwhile, and through consumed how much the parent took.
 */
package unnamed;

import android.util.Log;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollingHelper {
    public final NestedScrollView scrollView;
    public ViewParent touchParent;
    public ViewParent nonTouchParent;
    public int[] tempConsumed;
    public boolean nestedScrollingEnabled;

    public NestedScrollingHelper(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Type 0 (touch) maps to touchParent and type 1 (non-touch) to nonTouchParent; any other type
     * has no parent.
     */
    public final ViewParent getParentForType(int type) {
        if (type == 0) {
            return this.touchParent;
        }
        if (type != 1) {
            return null;
        }
        return this.nonTouchParent;
    }

    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                             int[] offsetInWindow, int type, int[] consumed) {
        int startX;
        int startY;
        if (!this.nestedScrollingEnabled) {
            return false;
        }
        ViewParent parent = getParentForType(type);
        if (parent == null) {
            return false;
        }
        // A call with no movement at all is not dispatched; the offset, if given, is reset to zero
        // and the result is false.
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        NestedScrollView scrollView = this.scrollView;
        if (offsetInWindow != null) {
            scrollView.getLocationInWindow(offsetInWindow);
            startX = offsetInWindow[0];
            startY = offsetInWindow[1];
        } else {
            startX = 0;
            startY = 0;
        }
        int[] consumedOut = consumed;
        // With no caller array, a scratch array is created once and zeroed on every use, so the
        // parent always has somewhere to record what it consumed.
        if (consumed == null) {
            consumedOut = this.tempConsumed;
            if (consumedOut == null) {
                consumedOut = new int[2];
                this.tempConsumed = consumedOut;
            }
            consumedOut[0] = 0;
            consumedOut[1] = 0;
        }
        if (parent instanceof ConsumingNestedScrollCallbacks) {
            ((ConsumingNestedScrollCallbacks) parent).onNestedScrollConsumed(
                scrollView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumedOut);
        } else {
            // A parent that cannot report consumption is taken to have consumed all the remaining
            // distance.
            consumedOut[0] += dxUnconsumed;
            consumedOut[1] += dyUnconsumed;
            if (parent instanceof NestedScrollCallbacks) {
                ((NestedScrollCallbacks) parent).onNestedScroll(
                    scrollView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
            } else if (type == 0) {
                try {
                    parent.onNestedScroll(scrollView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                } catch (AbstractMethodError e) {
                    Log.e("ViewParentCompat",
                        "ViewParent " + parent + " does not implement interface method onNestedScroll", e);
                }
            }
        }
        if (offsetInWindow != null) {
            scrollView.getLocationInWindow(offsetInWindow);
            // Example: the window y is 300 before and 280 after, which gives offsetInWindow[1] =
            // -20.
            offsetInWindow[0] -= startX;
            offsetInWindow[1] -= startY;
        }
        return true;
    }
}
