/*
 * Adds nothing to PopupListView; the constructor passes context and hijackFocus straight up.
 */
package unnamed;

import android.content.Context;

/**
 * The drop-down list as a spinner's popup sees it.
 */
public class ListView extends PopupListView {
    public ListView(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }
}
