/*
 * Adapter between the platform's action-expand callbacks and a listener that expects items passed
 * through MenuItemMapper.wrap. Each callback returns the listener's result unchanged.
 */
package unnamed;

import android.view.MenuItem;

// Passes expand and collapse events on with the item mapped through the mapper.
public final class MenuItemExpandWrapper implements MenuItem.OnActionExpandListener {
    public final MenuItemMapper mapper;
    public final MenuItem.OnActionExpandListener listener;

    public MenuItemExpandWrapper(MenuItemMapper mapper, MenuItem.OnActionExpandListener listener) {
        this.mapper = mapper;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        // The item is mapped again on every call, and this class keeps no mapped item.
        return listener.onMenuItemActionCollapse(mapper.wrap(item));
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        return listener.onMenuItemActionExpand(mapper.wrap(item));
    }
}
