/*
 * Adds nothing to MenuModel beyond a public constructor taking the context.
 */
package unnamed;

import android.content.Context;

/**
 * The menu of one item that opens a sub-menu.
 */
public class SubMenuModel extends MenuModel {
    public SubMenuModel(Context context) {
        super(context);
    }
}
