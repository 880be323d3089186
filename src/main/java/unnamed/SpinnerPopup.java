/*
 * Drop-down popup for a SpinnerView, built as a modal, focusable ListPopupWindow anchored to the
 * spinner. show first computes the content width and x offset. These come from the spinner's
 * padding, the popup background's padding, the spinner's dropDownWidth setting and
 * horizontalOffset. It then displays the list in single-choice mode with the spinner's current
 * item selected and checked. Only when the popup was not already showing does it register a global
 * layout listener on the spinner and a dismiss listener that is given that same listener.
 * setAdapter keeps a typed adapter reference for measuring width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import app.dorvatia.R;

public final class SpinnerPopup extends ListPopupWindow implements ListPopupCallbacks {
    public final SpinnerView anchor;
    public CharSequence prompt;
    public final Rect tempRect;
    public SpinnerAdapter spinnerAdapter;
    /**
     * Set through setHorizontalOffset and added into dropDownX on each width computation.
     */
    public int horizontalOffset;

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
        this.spinnerAdapter = (SpinnerAdapter) listAdapter;
    }

    public final void computeWidthAndPosition() {
        Drawable background = this.popupWindow.getBackground();
        SpinnerView spinnerView = this.anchor;
        // The background padding is written into the spinner's own padding rect, which the width
        // cap below then reads.
        Rect rect = spinnerView.padding;
        // The shift moves the list so its content lines up despite the background's padding. In
        // RTL it is rect.right; in LTR it is -rect.left, so a left padding of 8 gives -8.
        int backgroundShift = 0;
        if (background != null) {
            background.getPadding(rect);
            int layoutDirection = spinnerView.getLayoutDirection();
            int shift = rect.right;
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                backgroundShift = shift;
            } else {
                shift = -rect.left;
            }
            backgroundShift = shift;
        } else {
            // With no background, the cap and the shift ignore padding, and the shift stays 0.
            rect.right = 0;
            rect.left = 0;
        }
        int paddingLeft = spinnerView.getPaddingLeft();
        int paddingRight = spinnerView.getPaddingRight();
        int width = spinnerView.getWidth();
        int dropDownWidth = spinnerView.dropDownWidth;
        // WRAP_CONTENT measures the items and caps them at screen width minus background padding
        // (1080 - 8 - 8 = 1064). The result is never narrower than the spinner's inner width.
        if (dropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int contentWidth = spinnerView.measureContentWidth(this.spinnerAdapter, this.popupWindow.getBackground());
            int screenWidth = spinnerView.getContext().getResources().getDisplayMetrics().widthPixels;
            int maxWidth = (screenWidth - rect.left) - rect.right;
            if (contentWidth > maxWidth) {
                contentWidth = maxWidth;
            }
            setContentWidth(Math.max(contentWidth, (width - paddingLeft) - paddingRight));
        } else if (dropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            // MATCH_PARENT uses the spinner's inner width. For example, 400 - 16 - 16 = 368.
            setContentWidth((width - paddingLeft) - paddingRight);
        } else {
            // Any other value is taken as an exact width.
            setContentWidth(dropDownWidth);
        }
        // RTL anchors x at the inner right edge, less dropDownWidth and horizontalOffset. LTR
        // starts at the left padding plus horizontalOffset. Both then add the background shift.
        if (spinnerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // This reads the popup's own dropDownWidth field, not the spinner's setting.
            this.dropDownX = ((width - paddingRight) - this.dropDownWidth) - this.horizontalOffset;
        } else {
            this.dropDownX = paddingLeft + this.horizontalOffset;
        }
        // For example, LTR with paddingLeft 16, offset 0 and background left padding 8 gives 16 +
        // 0 - 8 = 8.
        this.dropDownX += backgroundShift;
    }

    @Override // unnamed.ListPopupCallbacks
    public final CharSequence getPromptText() {
        return this.prompt;
    }

    @Override // unnamed.ListPopupWindow, unnamed.ListPopupCallbacks
    public final void show(int textDirection, int textAlignment) {
        PopupWindow popupWindow = this.popupWindow;
        // Captured before show(), so the listeners below are added only on the transition from
        // hidden to shown.
        boolean isShowing = popupWindow.isShowing();
        // Width and x must be set before show() so the popup opens with them.
        computeWidthAndPosition();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        show();
        ListView listView = this.listView;
        // Single-choice mode, so only the selected item is shown checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setTextDirection(textDirection);
        listView.setTextAlignment(textAlignment);
        SpinnerView spinnerView = this.anchor;
        int selectedItemPosition = spinnerView.getSelectedItemPosition();
        ListView listView2 = this.listView;
        // Selection is applied only if the popup is really showing and has a list.
        if (popupWindow.isShowing() && listView2 != null) {
            listView2.setListSelectionHidden(false);
            listView2.setSelection(selectedItemPosition);
            // Single-choice mode was just set, so the current item is marked checked.
            if (listView2.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
                listView2.setItemChecked(selectedItemPosition, true);
            }
        }
        if (!isShowing) {
            ViewTreeObserver viewTreeObserver = spinnerView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                GlobalLayoutListener onGlobalLayoutListener = new GlobalLayoutListener(this, (byte) 1);
                viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
                popupWindow.setOnDismissListener(new DismissListener(this, onGlobalLayoutListener));
            }
        }
    }

    @Override // unnamed.ListPopupCallbacks
    public final void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
    }

    @Override // unnamed.ListPopupCallbacks
    public final void setPromptText(CharSequence charSequence) {
        this.prompt = charSequence;
    }
}
