/*
 * Implements every ActivityLifecycleCallbacks method with an empty body, so a subclass overrides
 * only the events it needs, as ActivityTracker does for created and destroyed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that do nothing unless overridden. token holds the token of the
 * activity being recreated.
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Public and mutable; nothing in this class reads or writes it.
     */
    public Object token;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
