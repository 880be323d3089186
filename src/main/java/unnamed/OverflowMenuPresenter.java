/*
 * Builds a fresh PopupMenu on every call and copies each item's title into it, using the item's
 * list index as the popup item's id. A click maps back to the menu item at that index and is
 * passed to performItemAction.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Shows a menu's items in a popup under anchor, the overflow button; a picked item goes back to
 * the menu.
 */
public class OverflowMenuPresenter {
    public final View anchor;
    public final MenuModel menu;

    public OverflowMenuPresenter(View anchor, MenuModel menu) {
        this.anchor = anchor;
        this.menu = menu;
    }

    /** False when the menu is empty or the anchor is not attached, so nothing is shown. */
    public final boolean showOverflowMenu() {
        final MenuModel menu = this.menu;
        // An empty menu, or an anchor that is not attached to a window, returns false before any
        // popup is made.
        if (menu.items.isEmpty() || !anchor.isAttachedToWindow()) {
            return false;
        }
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < menu.items.size(); i++) {
            // The id and the order both equal the index, so the third item gets id 2 and
            // menu.getItem(2) answers its click.
            popup.getMenu().add(0, i, i, menu.getItem(i).getTitle());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem picked) {
                return menu.performItemAction(menu.getItem(picked.getItemId()), OverflowMenuPresenter.this, 0);
            }
        });
        popup.show();
        return true;
    }
}
