/*
 * Adapts the platform's back callback to a ResultSupplier. Each back invocation calls
 * listener.get() and ignores what it returns.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

/**
 * The system back callback that runs the listener.
 */
public final class ResultCallback implements OnBackInvokedCallback {
    public final ResultSupplier listener;
    public final byte kind;

    public ResultCallback(ResultSupplier listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        listener.get();
    }
}
