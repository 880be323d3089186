/*
 * Keeps a menu's items and presenters and forwards changes. onItemsChanged calls updateMenuView on
 * every presenter, unless dispatch is stopped; then it only records that a change happened.
 * Collapsing asks the presenters in list order, and a chosen item goes to the single callback.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * A menu: its items, the presenters that show it and the callback told of selections. Item
 * changes are passed to the presenters at once, or held while dispatching is stopped and passed on
 * as one update when it starts again.
 */
public class MenuModel implements MenuBuilder {
    public final Context context;
    public final ArrayList items = new ArrayList();
    public final ArrayList presenters = new ArrayList();
    public MenuCallback callback;
    /** Items show as actions when there is room for them. */
    public boolean actionsIfRoom;
    /**
     * True between stopDispatchingItemsChanged and startDispatchingItemsChanged; while true,
     * onItemsChanged only sets changedWhileStopped.
     */
    public boolean dispatchStopped;
    public boolean changedWhileStopped;

    public MenuModel(Context context) {
        this.context = context;
    }

    public MenuItem getItem(int index) {
        return (MenuItem) items.get(index);
    }

    public final void stopDispatchingItemsChanged() {
        // A second stop while already stopped keeps the pending flag, so a change held since the
        // first stop is not lost.
        if (!dispatchStopped) {
            dispatchStopped = true;
            changedWhileStopped = false;
        }
    }

    /**
     * Stops are not counted: one start ends any number of stops.
     */
    public final void startDispatchingItemsChanged() {
        dispatchStopped = false;
        if (changedWhileStopped) {
            // Cleared before the call, because dispatchStopped is already false and onItemsChanged
            // now reaches the presenters. Any number of held changes of any kind replay as one
            // structural change.
            changedWhileStopped = false;
            onItemsChanged(true);
        }
    }

    public final void onItemsChanged(boolean structureChanged) {
        if (dispatchStopped) {
            changedWhileStopped = true;
            return;
        }
        // Every presenter is updated in list order; structureChanged does not change which
        // presenters are called.
        for (int i = 0; i < presenters.size(); i++) {
            ((MenuViewPresenter) presenters.get(i)).updateMenuView();
        }
    }

    /** The first presenter that collapses the item ends the search; false when none did. */
    public final boolean collapseItem(MenuEntry item) {
        for (int i = 0; i < presenters.size(); i++) {
            if (((MenuViewPresenter) presenters.get(i)).collapseItemActionView(item)) {
                return true;
            }
        }
        return false;
    }

    /** Hands an enabled item to the callback; true when the callback handled it. */
    public final boolean performItemAction(MenuItem item, Object presenter, int flags) {
        // Checks run left to right: a null item, a disabled item or a missing callback returns
        // false without calling anything.
        return item != null && item.isEnabled() && callback != null && callback.onMenuItemSelected(this, item);
    }
}
