/*
 * Receives a MenuModel's item selections, where true means the item was handled, and its mode
 * changes.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Told by a MenuModel when one of its items is selected and when its mode changes.
 */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuModeChange(MenuModel menu);
}
