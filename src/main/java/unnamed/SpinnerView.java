/*
 * Sizes the drop-down by measuring real item views from the adapter. measureContentWidth depends
 * on the spinner's current measured size and selection, and as a side effect leaves the
 * background's padding in the shared padding rect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

/**
 * A spinner whose drop-down is a SpinnerPopup. dropDownWidth is WRAP_CONTENT to fit the items,
 * MATCH_PARENT to match the spinner, or a width in pixels; padding holds the popup background's
 * padding.
 */
public class SpinnerView extends Spinner {
    public final Rect padding = new Rect();
    public int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The widest of up to 15 items around the selection, plus the background's padding.
     */
    public final int measureContentWidth(SpinnerAdapter adapter, Drawable background) {
        if (adapter == null) {
            return 0;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
        int start = Math.max(0, getSelectedItemPosition());
        int end = Math.min(adapter.getCount(), start + 15);
        // Shifts the window back so it still spans 15 items near the end: with 20 items and
        // selection 12, end is 20 and start moves to 5, measuring items 5 to 19. No selection (-1)
        // starts at 0.
        start = Math.max(0, start - (15 - (end - start)));
        View itemView = null;
        int itemType = 0;
        int width = 0;
        for (int i = start; i < end; i++) {
            int type = adapter.getItemViewType(i);
            // A recycled view is handed back only while the view type stays the same; a type
            // change drops it so getView builds a fresh one.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, this);
            // Views that come back without layout params get wrap-content ones before measuring.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(widthSpec, heightSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        if (background != null) {
            background.getPadding(padding);
            width += padding.left + padding.right;
        }
        return width;
    }
}
