/*
 * Adds the API 33 system back callback to the plain dispatcher; it is created once in the
 * constructor and left null on older releases. updateBackInvokedState registers or unregisters it
 * so the registered flag follows the requested state. It does nothing until a window dispatcher
 * has been set.
 */
package unnamed;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * From API 33 the system's back callback is registered with the window's dispatcher while any
 * back callback is enabled.
 */
public class BackPressDispatcher extends BackDispatcher {
    public OnBackInvokedDispatcher invokedDispatcher;
    public final OnBackInvokedCallback backInvokedCallback;
    public boolean hasEnabledCallbacks;
    public boolean backInvokedRegistered;

    public BackPressDispatcher(Runnable fallback) {
        super(fallback);
        backInvokedCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? BackCallbackHelper.INSTANCE.createCallback(new ClosingAction(this, (byte) 0)) : null;
    }

    public final void updateBackInvokedState(boolean shouldBeRegistered) {
        if (invokedDispatcher == null || backInvokedCallback == null) {
            return;
        }
        // The flag makes repeated calls with the same value have no effect: this method never
        // registers the callback twice and never unregisters it when it is absent.
        if (shouldBeRegistered && !backInvokedRegistered) {
            BackCallbackHelper.INSTANCE.registerCallback(invokedDispatcher, OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
            backInvokedRegistered = true;
        } else if (!shouldBeRegistered && backInvokedRegistered) {
            BackCallbackHelper.INSTANCE.unregisterCallback(invokedDispatcher, backInvokedCallback);
            backInvokedRegistered = false;
        }
    }
}
