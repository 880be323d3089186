/*
 * Keeps the spinner's popup tied to its anchor after every global layout.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * After each layout of the spinner, closes its popup when the spinner is no longer visible, or
 * places the popup again for the new layout. kind 1 is the only kind.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SpinnerPopup popup;
    public final byte kind;

    public GlobalLayoutListener(SpinnerPopup popup, byte kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        SpinnerPopup popup = this.popup;
        // getGlobalVisibleRect is false when no part of the anchor is on screen, such as when it
        // is scrolled away. The popup is then dismissed rather than left floating.
        if (!popup.anchor.isAttachedToWindow() || !popup.anchor.getGlobalVisibleRect(new Rect())) {
            popup.popupWindow.dismiss();
            return;
        }
        // Width and position are recomputed before show, so the popup follows the anchor's new
        // size and place.
        popup.computeWidthAndPosition();
        popup.show();
    }
}
