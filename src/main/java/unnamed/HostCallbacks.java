/*
 * Ties the activity to one FragmentManager, created with this object and never replaced.
 */
package unnamed;

import android.app.Activity;

/**
 * The activity's side of the fragment host: its fragment manager.
 */
public final class HostCallbacks {
    public final Activity activity;
    public final FragmentManager fragmentManager = new FragmentManager();

    public HostCallbacks(Activity activity) {
        this.activity = activity;
    }
}
