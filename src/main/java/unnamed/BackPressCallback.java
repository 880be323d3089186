/*
 * When invoked with the new context, links the activity's fragment manager back to its host
 * callbacks; the argument is ignored and Unit is returned.
 */
package unnamed;

import app.dorvatia.MainActivity;

/**
 * Kind 1: once MainActivity has its context, its fragment manager is attached to the host.
 */
public final class BackPressCallback implements Callback {
    public final MainActivity activity;
    public final byte kind;

    public BackPressCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void onContextAvailable() {
        // The cast needs the controller's host to be a HostCallbacks; anything else throws
        // ClassCastException.
        HostCallbacks host = (HostCallbacks) activity.fragmentController.host;
        host.fragmentManager.host = host;
    }

    @Override
    public final Object invoke(Object context) {
        onContextAvailable();
        return Unit.INSTANCE;
    }
}
