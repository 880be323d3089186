/*
 * Maps a menu item to the item handed to a platform expand listener.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Gives the item that a platform expand listener is shown for a menu item.
 */
public interface MenuItemMapper {
    MenuItem wrap(MenuItem item);
}
