/*
 * Records each created activity as a weak reference in the shared DorvatiaApp.activityRefs list
 * and removes it when destroyed, so the list never keeps an activity alive. currentActivity reads
 * the separately kept last-resumed reference.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import app.dorvatia.DorvatiaApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps DorvatiaApp.activityRefs: every created activity until it is destroyed.
 */
public final class ActivityTracker extends ActivityCallbacks {

    /** The activity last resumed, or null when none is. */
    public static Activity currentActivity() {
        // The static is read once into a local, so the null check and get act on the same
        // reference.
        WeakReference<Activity> ref = DorvatiaApp.currentActivity;
        return ref != null ? ref.get() : null;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ArrayList<WeakReference<Activity>> refs = DorvatiaApp.activityRefs;
        // All access to the list locks on the list itself; other code touching activityRefs has to
        // lock the same way.
        synchronized (refs) {
            refs.add(new WeakReference<>(activity));
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        ArrayList<WeakReference<Activity>> refs = DorvatiaApp.activityRefs;
        synchronized (refs) {
            Iterator<WeakReference<Activity>> it = refs.iterator();
            while (it.hasNext()) {
                Activity held = it.next().get();
                // Also prunes entries whose activity was already collected, and removes every
                // entry for the destroyed activity if it was added more than once.
                if (held == null || held == activity) {
                    it.remove();
                }
            }
        }
    }
}
