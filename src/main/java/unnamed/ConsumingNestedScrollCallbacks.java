/*
 * One callback through which a nested-scroll parent fills an output array after a child scrolls.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

/**
 * A nested-scroll parent that reports in consumed how much of the unconsumed distance it used.
 */
public interface ConsumingNestedScrollCallbacks {
    /**
     * consumed is written by the parent; the dx and dy pairs give what the child used and what it
     * left over.
     */
    void onNestedScrollConsumed(NestedScrollView target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int type, int[] consumed);
}
