/*
 * Base for popup menus shown as lists. It measures item widths for sizing, and it turns a list
 * click into an action on the adapter's menu. Anchor, gravity, offset, icon and dismiss settings
 * are left to subclasses. Both submenu hooks return false, and initMenu and onMenuChanged do
 * nothing here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopupBase implements PopupListMenu, MenuPresenterCallbacks, AdapterView.OnItemClickListener {
    public Rect epicenterBounds;

    /**
     * Returns the widest item width, or maxAllowedWidth as soon as any item reaches it. With widths
     * 80, 120, 90 and maxAllowedWidth=100, it returns 100 at the second item.
     */
    public static int measureMaxItemWidth(ListAdapter listAdapter, Context context, int maxAllowedWidth) {
        int itemCount = listAdapter.getCount();
        int itemViewType = 0;
        View view = null;
        FrameLayout frameLayout = null;
        int maxWidth = 0;
        for (int position = 0; position < itemCount; position++) {
            int itemViewType2 = listAdapter.getItemViewType(position);
            // A recycled view can only be reused for the same view type, so a type change drops it
            // and the adapter builds a fresh one.
            if (itemViewType2 != itemViewType) {
                itemViewType = itemViewType2;
                view = null;
            }
            // One FrameLayout, made on the first item, is the parent for every getView call so
            // items can create layout params without being added to it.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
            view = listAdapter.getView(position, view, frameLayout);
            // An UNSPECIFIED measure spec, so each item reports its natural width.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int measuredWidth = view.getMeasuredWidth();
            // Stopping at the cap skips measuring the remaining items, since the result can no
            // longer grow.
            if (measuredWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            }
            if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth;
            }
        }
        // An empty adapter gives 0.
        return maxWidth;
    }

    @Override
    public final boolean onCloseSubMenu(MenuItemData menuItem) {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MenuListAdapter menuAdapter;
        // With header or footer views the list wraps the menu adapter, so it is unwrapped to reach
        // the menu, while the item is still read from the outer adapter, whose positions count the
        // headers.
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            menuAdapter = (MenuListAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        } else {
            menuAdapter = (MenuListAdapter) listAdapter;
        }
        // Cascading popups pass flag 4 and all others 0 to performItemAction, with this popup as
        // the presenter.
        menuAdapter.menu.performItemAction((MenuItem) listAdapter.getItem(position), this, this instanceof CascadingPopup ? 4 : 0);
    }

    @Override
    public final boolean onOpenSubMenu(MenuItemData menuItem) {
        return false;
    }

    public void onMenuChanged(MenuModel menuModel) {
    }

    public abstract void setAnchorView(View view);

    public abstract void setForceShowIcon(boolean flag);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setOverlapAnchor(boolean flag);

    public abstract void setVerticalOffset(int offset);

    @Override
    public final void initMenu(Context context, MenuModel menuModel) {
    }
}
