/*
 * Detaches a global layout listener from the spinner anchor's view tree when the popup closes, so
 * the listener stops acting for a popup that is gone.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * When the spinner's popup closes, stops the layout listener that kept it in place.
 */
public final class DismissListener implements PopupWindow.OnDismissListener {
    public final SpinnerPopup popup;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public DismissListener(SpinnerPopup popup, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.popup = popup;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss() {
        ViewTreeObserver observer = popup.anchor.getViewTreeObserver();
        if (observer != null) {
            // Only the same listener instance that was added is removed; any other object leaves
            // the registration in place.
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
