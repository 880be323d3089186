package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

/**
 * Helper class for lifecycle handling.
 */
public abstract class LifecycleHelper {
    /**
     * Dispatches a lifecycle event to the activity's lifecycle registry.
     *
     * @param activity The activity whose lifecycle receives the event.
     * @param event    The lifecycle event to dispatch.
     */
    public static void dispatchEvent(Activity activity, LifecycleEvent event) {
        // Activities that are not LifecycleOwner, or that have no registry, are ignored.
        if (activity instanceof LifecycleOwner) {
            LifecycleRegistry lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle != null) {
                lifecycle.handleEvent(event);
            }
        }
    }

    /**
     * Registers lifecycle callbacks on API 29 and above, and injects a report fragment
     * that dispatches lifecycle events if it is not present yet.
     *
     * @param activity The activity to inject the fragment into.
     */
    public static void injectReportFragment(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new ReportFragment.LifecycleCallbacks());
        }

        FragmentManager manager = activity.getFragmentManager();
        // The tag lookup keeps this idempotent, so a repeated call adds no second fragment.
        if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the add at once, so a repeated call in the same pass already finds the fragment
            // by tag.
            manager.executePendingTransactions();
        }
    }
}
