/*
 * Mutable holder for the settings of an alert dialog. The constructor keeps the themed context and
 * fetches the LayoutInflater service from it.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class AlertParams {
    public ListAdapter adapter;
    public boolean cancelable;
    public final ContextThemeWrapper context;
    public View customView;
    public ListHolder negativeButton;
    public DialogHolder positiveButton;
    public CharSequence message = null;
    /**
     * Starts at -1, which lies outside any valid list position.
     */
    public int checkedItem = -1;
    public final LayoutInflater inflater;
    public DialogInterface.OnClickListener onClickListener;
    public View view;
    public CharSequence title;
    public Drawable icon;

    public AlertParams(ContextThemeWrapper contextThemeWrapper) {
        this.context = contextThemeWrapper;
        this.inflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }
}
