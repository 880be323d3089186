/*
 * A list popup whose content view sends hover enter and exit events over menu items to this
 * window, which passes them on to an optional hoverListener. Events are dropped while no listener
 * is set. At class load, PopupWindow's declared setTouchModal(boolean) is looked up by reflection,
 * but only on SDK 28 or lower.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class HoverPopupWindow extends ListPopupWindow implements HoverListener {
    public static final Method setTouchModalMethod;
    public HeaderBuilder hoverListener;

    static {
        Method method = null;

        try {
            // On SDK levels above 28 no lookup happens and the field stays null.
            if (Build.VERSION.SDK_INT <= 28) {
                Class[] parameterTypes = new Class[]{Boolean.TYPE};
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", parameterTypes);
            }
        } catch (NoSuchMethodException e) {
            // If the method is missing, the field is null instead of the class failing to load.
            method = null;
        }

        setTouchModalMethod = method;
    }

    @Override
    public final ContentView createContentView(Context context, boolean hijackFocus) {
        HoverContentView contentView = new HoverContentView(context, hijackFocus);
        // Registering this window as the hover listener is what routes the view's hover events to
        // onHoverEnter and onHoverExit.
        contentView.setHoverListener(this);
        return contentView;
    }

    @Override
    public final void onHoverEnter(MenuBuilder menu, ActionMenuItem item) {
        HeaderBuilder listener = this.hoverListener;
        if (listener != null) {
            listener.onHoverEnter(menu, item);
        }
    }

    @Override
    public final void onHoverExit(MenuBuilder menu, ActionMenuItem item) {
        HeaderBuilder listener = this.hoverListener;
        if (listener != null) {
            listener.onHoverExit(menu, item);
        }
    }

    public HoverPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
