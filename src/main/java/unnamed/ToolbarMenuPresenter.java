/*
 * Lets a Toolbar show one menu item's action view in place of its usual children.
 * expandItemActionView adds the collapse button and the action view, then moves every other child
 * except the menu view into the toolbar's mHiddenViews. collapseItemActionView removes both views
 * and puts the hidden children back. expandedItem is the shared state that links the two:
 * updateMenuView collapses it once it is no longer in the menu, and initForMenu collapses it
 * through the old menu before switching menus. Submenus and closing are not handled here:
 * onSubMenuSelected returns false and onCloseMenu does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public final class ToolbarMenuPresenter implements MenuViewPresenter {
    public final Toolbar toolbar;
    public MenuModel menu;
    /**
     * Null while no action view is expanded.
     */
    public MenuEntry expandedItem;

    public ToolbarMenuPresenter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void initForMenu(Context context, MenuModel menu) {
        // The expanded item is collapsed on the old menu before the switch, so the toolbar does
        // not keep an action view from a menu it no longer tracks.
        MenuModel oldMenu = this.menu;
        if (oldMenu != null) {
            MenuEntry item = this.expandedItem;
            if (item != null) {
                oldMenu.collapseItem(item);
            }
        }
        this.menu = menu;
    }

    @Override
    public final void updateMenuView() {
        MenuEntry item = this.expandedItem;
        if (item != null) {
            MenuModel menu = this.menu;
            boolean found = false;
            if (menu != null) {
                // The check is by identity against each item. When the menu is null, found stays
                // false, so any expanded item is collapsed.
                int len = menu.items.size();
                for (int i = 0; i < len; i++) {
                    MenuItem menuItem = this.menu.getItem(i);
                    if (menuItem == this.expandedItem) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                collapseItemActionView(this.expandedItem);
            }
        }
    }

    @Override
    public final boolean shouldHideMenu() {
        return false;
    }

    @Override
    public final void onCloseMenu(MenuModel menu, boolean updatingChildren) {
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuModel subMenu) {
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuEntry item) {
        Toolbar toolbar = this.toolbar;

        View expandedView = toolbar.mExpandedActionView;
        // An action view that implements CollapsibleView is told about the collapse through its
        // wrapper before it is removed.
        if (expandedView instanceof CollapsibleView) {
            CollapsibleView candidate = (CollapsibleView) expandedView;
            ((ActionViewWrapper) candidate).actionView.onActionViewCollapsed();
        }

        toolbar.removeView(toolbar.mExpandedActionView);
        toolbar.removeView(toolbar.mCollapseButtonView);
        toolbar.mExpandedActionView = null;

        // Put back the children that were hidden while the action view was expanded
        ArrayList views = toolbar.mHiddenViews;
        // Expansion visited children from last to first, so the list holds them in reverse.
        // Reading it backwards restores the original order: children A, B, C are stored as [C, B,
        // A] and re-added as A, B, C.
        for (int i = views.size() - 1; i >= 0; i--) {
            toolbar.addView((View) views.get(i));
        }
        views.clear();

        // Clearing this stops updateMenuView from checking for the item.
        expandedItem = null;
        toolbar.requestLayout();
        item.actionViewExpanded = false;
        item.menu.onItemsChanged(false);

        // The back-callback state is updated only after mExpandedActionView is null, so it
        // reflects the collapsed toolbar.
        toolbar.updateBackInvokedCallbackState();
        return true;
    }


    @Override
    public final boolean expandItemActionView(MenuEntry item) {
        Toolbar toolbar = this.toolbar;
        // The collapse button must exist before its parent is read.
        toolbar.ensureCollapseButtonView();

        ViewParent parent = toolbar.mCollapseButtonView.getParent();
        // A view can have only one parent, so it is removed from any other parent before being
        // added here.
        if (parent != toolbar) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toolbar.mCollapseButtonView);
            }
            toolbar.addView(toolbar.mCollapseButtonView);
        }

        // The item must have an action view; a null one fails at the getParent call below.
        toolbar.mExpandedActionView = item.getActionView();
        this.expandedItem = item;

        ViewParent actionParent = toolbar.mExpandedActionView.getParent();
        if (actionParent != toolbar) {
            if (actionParent instanceof ViewGroup) {
                ((ViewGroup) actionParent).removeView(toolbar.mExpandedActionView);
            }
            ToolbarLayoutParams lp = Toolbar.newDefaultLayoutParams();
            // The vertical part of the button gravity is kept, and the horizontal part is set to
            // START.
            lp.gravity = (toolbar.mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.START;
            // view type 2 marks the expanded action view
            lp.viewType = 2;
            toolbar.mExpandedActionView.setLayoutParams(lp);
            toolbar.addView(toolbar.mExpandedActionView);
        }

        // Hide every other child except the menu view while the action view is expanded
        for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
            View child = toolbar.getChildAt(i);
            if (((ToolbarLayoutParams) child.getLayoutParams()).viewType == 2) continue;
            if (child == toolbar.mMenuView) continue;
            toolbar.removeViewAt(i);
            toolbar.mHiddenViews.add(child);
        }

        toolbar.requestLayout();
        item.actionViewExpanded = true;
        item.menu.onItemsChanged(false);

        // The action view is told it has expanded only after it is laid out and the other children
        // are hidden.
        View expandedView = toolbar.mExpandedActionView;
        if (expandedView instanceof CollapsibleView) {
            CollapsibleView candidate = (CollapsibleView) expandedView;
            ((ActionViewWrapper) candidate).actionView.onActionViewExpanded();
        }

        toolbar.updateBackInvokedCallbackState();
        return true;
    }
}
