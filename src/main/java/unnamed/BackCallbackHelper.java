/*
 * A shared singleton that registers and unregisters back-invocation callbacks on an
 * OnBackInvokedDispatcher and creates such callbacks from a ResultSupplier. Parameters are typed
 * Object and cast inside. Each getClass call throws NullPointerException on a null argument before
 * any cast or dispatcher call.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackHelper {
    public static final BackCallbackHelper INSTANCE = new BackCallbackHelper();

    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        dispatcher.getClass();
        callback.getClass();
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterCallback(Object dispatcher, Object callback) {
        dispatcher.getClass();
        callback.getClass();
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }

    public final OnBackInvokedCallback createCallback(ResultSupplier listener) {
        listener.getClass();
        return new ResultCallback(listener, (byte) 1);
    }
}
