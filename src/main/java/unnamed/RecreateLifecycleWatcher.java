package unnamed;

import android.app.Activity;

/**
 * Watches an activity that is being relaunched by reflection. If it is destroyed and then paused
 * without having started again, its stop is queued by hand, as the platform skips it there.
 */
public final class RecreateLifecycleWatcher extends ActivityCallbacks {
    public Activity target;
    public final int targetHash;
    public boolean started;
    public boolean destroyed;
    public boolean stopQueued;

    public RecreateLifecycleWatcher(Activity target) {
        this.target = target;
        this.targetHash = target.hashCode();
    }

    @Override
    public void onActivityStarted(Activity startedActivity) {
        if (startedActivity == target) {
            started = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyedActivity) {
        if (destroyedActivity == target) {
            target = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity pausedActivity) {
        if (!destroyed || stopQueued || started || token == null || pausedActivity.hashCode() != targetHash) {
            return;
        }
        try {
            Object pausedToken = RecreateHelper.tokenField.get(pausedActivity);
            if (pausedToken == token) {
                RecreateHelper.mainHandler.postAtFrontOfQueue(
                        new DispatchRunnable(pausedToken, RecreateHelper.mainThreadField.get(pausedActivity), (byte) 3));
                stopQueued = true;
                token = null;
            }
        } catch (Throwable ignored) {
            // the stop is left to the platform
        }
    }
}
