/*
 * MenuModel calls updateMenuView on each presenter when items change, and collapseItemActionView
 * when an entry collapses, where a true answer ends the search.
 */
package unnamed;

import android.content.Context;

/**
 * Shows a MenuModel somewhere and is told when its items change or an item's action view expands
 * or collapses.
 */
public interface MenuViewPresenter {
    void initForMenu(Context context, MenuModel menu);

    void updateMenuView();

    boolean shouldHideMenu();

    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean onSubMenuSelected(SubMenuModel subMenu);

    boolean collapseItemActionView(MenuEntry item);

    boolean expandItemActionView(MenuEntry item);
}
