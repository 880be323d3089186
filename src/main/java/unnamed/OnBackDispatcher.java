/*
 * Adds callbacks tied to an owner's lifecycle and keeps hasEnabledCallbacks in step with them.
 * Each added callback gets a reference to updateEnabledCallbacks as its enabledListener, so later
 * changes reach the dispatcher.
 */
package unnamed;

import android.os.Build;

/**
 * The activity's back dispatcher: callbacks are added for an owner's lifecycle and are live while
 * it is started.
 */
public final class OnBackDispatcher extends BackPressDispatcher {
    public OnBackDispatcher(Runnable fallback) {
        super(fallback);
    }

    /** Nothing is added once the owner is destroyed. */
    public final void addCallback(LifecycleOwner owner, ContentSetup callback) {
        LifecycleRegistry lifecycle = owner.getLifecycle();
        if (lifecycle.state == LifecycleState.DESTROYED) {
            return;
        }
        callback.cancellables.add(new LifecycleBackCallback(this, lifecycle, callback));
        updateEnabledCallbacks();
        callback.enabledListener = new FunctionRef(0, this, OnBackDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", (byte) 2);
    }

    public final void updateEnabledCallbacks() {
        boolean had = hasEnabledCallbacks;
        boolean has = false;
        for (Object callback : callbacks) {
            if (((BackCallback) callback).enabled) {
                has = true;
                break;
            }
        }
        hasEnabledCallbacks = has;
        // Only a change of the flag, and only on API 33 or later, reaches updateBackInvokedState.
        // For example, enabling a second callback while one is already enabled leaves both had and
        // has true, so nothing is called.
        if (has != had && Build.VERSION.SDK_INT >= 33) {
            updateBackInvokedState(has);
        }
    }
}
