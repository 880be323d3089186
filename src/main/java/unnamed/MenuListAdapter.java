/*
 * Adapts a MenuModel's item list for an AdapterView: the count is the list size, and each row is a
 * TextView showing that item's title.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists a menu's items by title, one row each.
 */
public class MenuListAdapter extends BaseAdapter {
    public final MenuModel menu;

    public MenuListAdapter(MenuModel menu) {
        this.menu = menu;
    }

    @Override
    public int getCount() {
        return menu.items.size();
    }

    @Override
    public Object getItem(int position) {
        return menu.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new TextView is made from
        // the parent's context.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(menu.getItem(position).getTitle());
        return row;
    }
}
