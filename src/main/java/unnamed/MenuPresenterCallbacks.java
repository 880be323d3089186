/*
 * Implementations get a context and a menu through initMenu and return a boolean for each sub-menu
 * open or close.
 */
package unnamed;

import android.content.Context;

/**
 * A popup menu's presenter side: set up for a menu, and asked to open or close a sub-menu item.
 */
public interface MenuPresenterCallbacks {
    boolean onCloseSubMenu(MenuItemData item);

    boolean onOpenSubMenu(MenuItemData item);

    void initMenu(Context context, MenuModel menu);
}
