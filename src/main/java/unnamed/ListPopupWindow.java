/*
 * Settings are kept in fields and applied on each show. buildDropDown makes the list once from
 * adapter and itemClickListener. show then sizes, focuses and places the window, or updates it in
 * place if it is already showing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A list shown in a popup window under anchorView. popup and popupWindow are the same window;
 * listView and dropDownList the same list, built on the first show. dropDownX shifts the popup
 * sideways, dropDownWidth is its full width (content plus background padding).
 */
public class ListPopupWindow extends DropdownPopup {
    public final Context context;
    public final PopupWindow popupWindow;
    public final PopupWindow popup;
    public ListView listView;
    public ListAdapter adapter;
    public View anchorView;
    /**
     * When true, the window takes focus. When false, the list is built to hijack focus instead,
     * and show posts a DropDownRunnable after the window appears.
     */
    public boolean modal;
    public AdapterView.OnItemClickListener itemClickListener;
    public int dropDownX;
    public int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** The list is resized only while it shows at most this many children. */
    public int dropDownLimit = Integer.MAX_VALUE;
    /**
     * Scratch rect that setContentWidth reuses on every call.
     */
    public final Rect tempPadding = new Rect();

    public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.popupWindow = new PopupWindow(context, attrs, defStyleAttr);
        this.popup = this.popupWindow;
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Before the first show there is no list yet; buildDropDown picks up the adapter then.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /** The width of the list; the popup adds its background's padding. */
    public final void setContentWidth(int width) {
        Drawable background = popupWindow.getBackground();
        if (background != null) {
            background.getPadding(tempPadding);
            // For example, a width of 200 with background padding of 8 on the left and 8 on the
            // right stores 216.
            width += tempPadding.left + tempPadding.right;
        }
        this.dropDownWidth = width;
    }

    public ContentView createContentView(Context context, boolean hijackFocus) {
        return new ContentView(context, hijackFocus);
    }

    public final void buildDropDown() {
        if (listView != null) {
            // Built only once. Later changes to modal or itemClickListener do not reach an
            // existing list, though setAdapter does.
            return;
        }
        ContentView list = createContentView(context, !modal);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
        list.setFocusable(true);
        list.setFocusableInTouchMode(true);
        list.setOnItemSelectedListener(new DropdownSelectionListener(this));
        this.listView = list;
        this.dropDownList = list;
        popupWindow.setContentView(list);
    }

    /** Shows the popup under anchorView, or moves and resizes it when it is showing already. */
    public void show() {
        buildDropDown();
        // dropDownWidth stays WRAP_CONTENT until setContentWidth stores a pixel width.
        popupWindow.setWidth(dropDownWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(modal);
        // A window that is already showing is only moved and resized. The selection reset and the
        // posted runnable are skipped.
        if (popupWindow.isShowing()) {
            popupWindow.update(anchorView, dropDownX, 0, dropDownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        popupWindow.showAsDropDown(anchorView, dropDownX, 0);
        listView.setSelection(AdapterView.INVALID_POSITION);
        if (!modal) {
            listView.post(new DropDownRunnable(this, (byte) 0));
        }
    }
}
