/*
 * Runnable posted against a ListPopupWindow: depending on its tag it either hides the drop-down
 * list's selection and lays the list out again, or re-shows the popup. The second branch runs only
 * while the list holds more items than it shows as children. Both branches read owner.dropDownList
 * when they run, so a list that is gone by then makes the runnable do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

// Tag 0 hides the list selection; any other tag resizes the popup when the list has more items than fit.
public final class DropDownRunnable implements Runnable {
    public final byte tag;
    public final ListPopupWindow owner;

    public DropDownRunnable(ListPopupWindow owner, byte tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ListPopupWindow owner = this.owner;
        switch (this.tag) {
            case 0:
                DropDownList list = owner.dropDownList;
                if (list != null) {
                    list.setListSelectionHidden(true);
                    list.requestLayout();
                }
                break;
            default:
                View view = owner.dropDownList;
                // Re-showing needs an attached list with items not laid out as children and no
                // more children than dropDownLimit; for example, 20 items, 8 children and a limit
                // of 8 passes, while 20 items, 9 children and a limit of 8 does not.
                if (view != null && view.isAttachedToWindow()
                        && owner.dropDownList.getCount() > owner.dropDownList.getChildCount()
                        && owner.dropDownList.getChildCount() <= owner.dropDownLimit) {
                    // The input method mode is set before show() so the popup that is shown again
                    // does not need the input method.
                    owner.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    owner.show();
                }
        }
    }
}
