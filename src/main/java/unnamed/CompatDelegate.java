/*
 * Holds a window's decor state in public fields that other code reads and writes. Its one method
 * resets a panel's menu, looked up by feature id.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A window's compat decor: its sub-decor, the panel menus, and the action mode view shown in
 * modePopup. invalidatedFeatures holds one bit per panel waiting to be rebuilt (1 for panel 0,
 * 4096 for panel 108), and invalidatePosted is set while that rebuild is posted.
 */
public class CompatDelegate {
    public final SparseArray panelMenus = new SparseArray();
    public int invalidatedFeatures;
    public boolean invalidatePosted;
    public PopupWindow modePopup;
    public View modeView;
    public FadeAnimator fadeAnimation;
    public boolean subDecorInstalled;
    public ViewGroup subDecor;

    /** Empties the panel's menu so it is built again when next shown. */
    public final void invalidatePanelMenu(int featureId) {
        // A feature id with no menu in panelMenus does nothing, and the cast expects every stored
        // value to be a MenuModel.
        MenuModel menu = (MenuModel) panelMenus.get(featureId);
        if (menu != null) {
            // The items are cleared before onItemsChanged is called, so the notification sees the
            // empty menu.
            menu.items.clear();
            menu.onItemsChanged(true);
        }
    }
}
