/*
 * A ListView subclass that passes the context and the focus flag straight to its parent class.
 */
package unnamed;

import android.content.Context;

/**
 * The drop-down list a ListPopupWindow builds for its content.
 */
public class ContentView extends ListView {
    public ContentView(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }
}
