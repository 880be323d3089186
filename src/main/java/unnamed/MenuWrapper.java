/*
 * Maps a menu item to the item handed to a platform click listener.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Gives the item that a platform click listener is shown for a menu item.
 */
public interface MenuWrapper {
    MenuItem wrapItem(MenuItem item);
}
