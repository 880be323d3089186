/*
 * Deferred toolbar action run as a Runnable, whose behaviour is picked by a kind byte fixed at
 * construction.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {
    public final byte kind;
    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, byte kind) {
        this.kind = kind;
        this.toolbar = toolbar;
    }

    /**
     * Kind 0 collapses the expanded item's action view when one exists and otherwise does nothing.
     * Every other kind calls showOverflowMenu() on the toolbar.
     */
    @Override
    public final void run() {
        ExpandedMenuItem expandedMenuItem;
        switch (this.kind) {
            case 0:
                Toolbar toolbar = this.toolbar;
                // The presenter's expanded item is read from the toolbar each time run is called.
                // The item collapsed is therefore the one current at run time, not one captured at
                // construction.
                ToolbarMenuPresenter toolbarMenuPresenter = toolbar.mExpandedMenuPresenter;
                if (toolbarMenuPresenter == null) {
                    expandedMenuItem = null;
                } else {
                    expandedMenuItem = toolbarMenuPresenter.expandedItem;
                }
                if (expandedMenuItem != null) {
                    expandedMenuItem.collapseActionView();
                    return;
                }
                return;
            default:
                this.toolbar.showOverflowMenu();
                return;
        }
    }
}
