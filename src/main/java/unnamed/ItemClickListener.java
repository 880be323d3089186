/*
 * Click handling for the spinner popup's list: the clicked position becomes the anchor's
 * selection, then the popup window is dismissed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the clicked item in the popup's spinner and closes the popup.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final SpinnerPopup popup;

    public ItemClickListener(SpinnerPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row id is not used; only the position selects.
        popup.anchor.setSelection(position);
        popup.popupWindow.dismiss();
    }
}
