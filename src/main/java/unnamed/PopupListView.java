/*
 * Passes both constructor arguments to DropDownList and adds nothing.
 */
package unnamed;

import android.content.Context;

/**
 * The drop-down list as a popup's item-selection listener sees it.
 */
public class PopupListView extends DropDownList {
    public PopupListView(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }
}
