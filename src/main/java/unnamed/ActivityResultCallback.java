/*
 * Hands a result to the matching relay on MainActivity and clears that field first.
 */
package unnamed;

import app.dorvatia.MainActivity;

/**
 * MainActivity's result callbacks: kind 0 the notification permission, 1 the battery
 * optimization request. Each completes the relay waiting for it, once.
 */
public final class ActivityResultCallback implements ResourceKey {
    public final MainActivity activity;
    public final byte kind;

    public ActivityResultCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void deliver(Object result) {
        ResultRelay relay;
        // Any kind other than 0 takes the battery branch.
        if (kind == 0) {
            relay = activity.notificationCallback;
            // Cleared before complete runs, so a second delivery finds null and does nothing.
            activity.notificationCallback = null;
        } else {
            relay = activity.batteryCallback;
            activity.batteryCallback = null;
        }
        if (relay != null) {
            relay.complete();
        }
    }
}
