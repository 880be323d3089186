/*
 * Links one menu item to the menu that owns it and to its action view; collapsing always goes
 * through the menu's presenters.
 */
package unnamed;

import android.view.View;

/**
 * One item of a MenuModel that can show an action view in place of the toolbar's other children.
 */
public class MenuEntry implements ExpandedMenuItem, MenuItemData, ActionMenuItem {
    public final MenuModel menu;
    public View actionView;
    /**
     * Set outside this class; while false, collapseActionView returns false without asking the
     * menu.
     */
    public boolean actionViewExpanded;

    public MenuEntry(MenuModel menu) {
        this.menu = menu;
    }

    public View getActionView() {
        return actionView;
    }

    /** Asks the menu's presenters to collapse this item; false when it is not expanded. */
    @Override
    public boolean collapseActionView() {
        return actionViewExpanded && menu.collapseItem(this);
    }
}
