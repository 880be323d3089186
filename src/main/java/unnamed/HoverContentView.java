/*
 * Turns hover events on the popup list into enter and exit calls for menu items. hoveredItem
 * remembers the last hovered item, so each change gives at most one exit followed by one enter.
 * The event is always passed on to the superclass afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListAdapter;

/**
 * A popup menu's list that tells hoverListener which item the pointer hovers over: exit for the
 * item it leaves, enter for the one it reaches.
 */
public class HoverContentView extends ContentView {
    public HoverListener hoverListener;
    public ActionMenuItem hoveredItem;

    public HoverContentView(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }

    public void setHoverListener(HoverListener listener) {
        this.hoverListener = listener;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        HoverListener listener = this.hoverListener;
        ListAdapter adapter = getAdapter();
        // Both a listener and a MenuListAdapter are needed, because the menu given to the listener
        // comes from that adapter; otherwise the event only goes to super.
        if (listener != null && adapter instanceof MenuListAdapter) {
            MenuModel menu = ((MenuListAdapter) adapter).menu;
            ActionMenuItem item = null;
            // On HOVER_EXIT item stays null, so the pointer leaving the list ends the hover of the
            // last item.
            if (event.getAction() != MotionEvent.ACTION_HOVER_EXIT) {
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                // A point over no row, or over a row that is not an ActionMenuItem, also counts as
                // no item.
                if (position != INVALID_POSITION && adapter.getItem(position) instanceof ActionMenuItem) {
                    item = (ActionMenuItem) adapter.getItem(position);
                }
            }
            ActionMenuItem old = this.hoveredItem;
            // Moving within the same item sends nothing; moving from A to B calls exit(A) and then
            // enter(B).
            if (old != item) {
                if (old != null) {
                    listener.onHoverExit(menu, old);
                }
                this.hoveredItem = item;
                if (item != null) {
                    listener.onHoverEnter(menu, item);
                }
            }
        }
        return super.onHoverEvent(event);
    }
}
