package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import app.dorvatia.R;

/**
 * Dropdown popup for a SpinnerView. It sizes and positions itself from the anchor's padding, width
 * and layout direction.
 */
public final class SpinnerPopup extends ListPopupWindow implements ListPopupCallbacks {
    public final SpinnerView anchor;
    public CharSequence prompt;
    public final Rect tempRect;
    public SpinnerAdapter spinnerAdapter;
    public int horizontalOffset;

    /**
     * The popup is modal and focusable.
     */
    public SpinnerPopup(SpinnerView spinnerView, Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.spinnerStyle);
        this.tempRect = new Rect();
        this.anchor = spinnerView;
        this.anchorView = spinnerView;
        this.modal = true;
        this.popupWindow.setFocusable(true);
        this.itemClickListener = new ItemClickListener(this);
    }

    @Override // unnamed.ListPopupWindow, unnamed.ListPopupCallbacks
    public final void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        // The adapter must be a SpinnerAdapter. Any other type throws ClassCastException after the
        // superclass has already stored it.
        this.spinnerAdapter = (SpinnerAdapter) listAdapter;
    }

    public final void computeWidthAndPosition() {
        int max;
        Drawable background = this.popupWindow.getBackground();
        SpinnerView spinnerView = this.anchor;
        Rect rect = spinnerView.padding;
        int i = 0;
        // The background padding is written into the anchor's padding rect. The x shift is the
        // right padding in RTL and minus the left padding otherwise (left 8 gives -8).
        if (background != null) {
            background.getPadding(rect);
            boolean z = MethodCache.checked;
            int layoutDirection = spinnerView.getLayoutDirection();
            int i2 = rect.right;
            int i3 = rect.left;
            if (layoutDirection == 1) {
                i = i2;
            } else {
                i2 = -i3;
            }
            i = i2;
        } else {
            // With no background, the padding is zeroed and the shift stays 0.
            rect.right = 0;
            rect.left = 0;
        }
        int paddingLeft = spinnerView.getPaddingLeft();
        int paddingRight = spinnerView.getPaddingRight();
        int width = spinnerView.getWidth();
        int i4 = spinnerView.dropDownWidth;
        // -2 (wrap content) measures the items and caps them at screen width minus background
        // padding (1080 - 8 - 8 = 1064). The result is never narrower than the spinner's inner
        // width.
        if (i4 == -2) {
            int measureContentWidth = spinnerView.measureContentWidth(this.spinnerAdapter, this.popupWindow.getBackground());
            int i5 = spinnerView.getContext().getResources().getDisplayMetrics().widthPixels;
            int i6 = rect.left;
            int i7 = rect.right;
            int i8 = (i5 - i6) - i7;
            if (measureContentWidth > i8) {
                measureContentWidth = i8;
            }
            setContentWidth(Math.max(measureContentWidth, (width - paddingLeft) - paddingRight));
        } else if (i4 == -1) {
            setContentWidth((width - paddingLeft) - paddingRight);
        } else {
            // Any other value is used directly as the content width in pixels.
            setContentWidth(i4);
        }
        boolean z2 = MethodCache.checked;
        // RTL anchors x at the inner right edge, less dropDownWidth and horizontalOffset. LTR
        // starts at the left padding plus horizontalOffset. Both then add the background shift.
        if (spinnerView.getLayoutDirection() == 1) {
            this.dropDownX = ((width - paddingRight) - this.dropDownWidth) - this.horizontalOffset;
        } else {
            this.dropDownX = paddingLeft + this.horizontalOffset;
        }
        this.dropDownX += i;
    }

    @Override // unnamed.ListPopupCallbacks
    public final CharSequence getPromptText() {
        return this.prompt;
    }

    @Override // unnamed.ListPopupWindow, unnamed.ListPopupCallbacks
    public final void show(int i, int i2) {
        PopupWindow popupWindow = this.popupWindow;
        boolean isShowing = popupWindow.isShowing();
        // Width and position are recomputed on every show, before the list is built, so they
        // follow the current layout.
        computeWidthAndPosition();
        // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
        popupWindow.setInputMethodMode(2);
        show();
        ListView listView = this.listView;
        // 1 is single-choice mode, so only the selected item is shown checked.
        listView.setChoiceMode(1);
        listView.setTextDirection(i);
        listView.setTextAlignment(i2);
        SpinnerView spinnerView = this.anchor;
        int selectedItemPosition = spinnerView.getSelectedItemPosition();
        ListView listView2 = this.listView;
        // Selection and check state are synced only once the popup is actually showing.
        if (popupWindow.isShowing() && listView2 != null) {
            listView2.setListSelectionHidden(false);
            listView2.setSelection(selectedItemPosition);
            if (listView2.getChoiceMode() != 0) {
                listView2.setItemChecked(selectedItemPosition, true);
            }
        }
        // The layout listener and its paired dismiss listener are attached only on a first show,
        // not when the popup was already visible.
        if (!isShowing) {
            ViewTreeObserver viewTreeObserver = spinnerView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                GlobalLayoutListener onGlobalLayoutListener = new GlobalLayoutListener(this, (byte) 1);
                viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
                DismissListener onDismissListener = new DismissListener(this, onGlobalLayoutListener);
                popupWindow.setOnDismissListener(onDismissListener);
            }
        }
    }

    @Override // unnamed.ListPopupCallbacks
    public final void setHorizontalOffset(int i) {
        this.horizontalOffset = i;
    }

    @Override // unnamed.ListPopupCallbacks
    public final void setPromptText(CharSequence charSequence) {
        this.prompt = charSequence;
    }
}
