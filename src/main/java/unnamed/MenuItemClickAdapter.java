/*
 * Menu item click listener with two modes. Kind 0 calls a reflected Method (held in target) on a
 * receiver (held in listener). Kind 1 wraps the item through a MenuWrapper before handing it to
 * another listener. The no-argument constructor sets kind 0 and leaves target and listener null.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickAdapter implements MenuItem.OnMenuItemClickListener {
    public final byte kind;
    public Object target;
    public Object listener;
    public static final Class[] PARAM_TYPES = {MenuItem.class};

    public MenuItemClickAdapter(MenuWrapper wrapper, MenuItem.OnMenuItemClickListener listener) {
        this.kind = (byte) 1;
        this.target = wrapper;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled;
        switch (this.kind) {
            case 0:
                Object receiver = this.listener;
                Method method = (Method) this.target;
                try {
                    // A method that returns boolean decides whether the click counts as handled;
                    // any other return type counts as handled. Any reflection or invocation
                    // failure is rethrown wrapped in a RuntimeException.
                    if (method.getReturnType() == Boolean.TYPE) {
                        handled = ((Boolean) method.invoke(receiver, new Object[] { menuItem })).booleanValue();
                    } else {
                        method.invoke(receiver, new Object[] { menuItem });
                        handled = true;
                    }
                    return handled;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            default:
                // Passes the wrapped item, not the raw one, to the listener and returns the
                // listener's answer.
                return ((MenuItem.OnMenuItemClickListener) this.listener).onMenuItemClick(((MenuWrapper) this.target).wrapItem(menuItem));
        }
    }

    public MenuItemClickAdapter() {
        this.kind = (byte) 0;
    }
}
