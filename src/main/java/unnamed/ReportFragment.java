/*
 * Reports an activity's lifecycle to LifecycleHelper.dispatchEvent in one of two ways. Below API
 * 29 the fragment's own callbacks forward each event. From API 29 the nested LifecycleCallbacks do
 * it through the activity's pre- and post- hooks. The version check in dispatch keeps an event
 * from being sent twice when both are in place.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

/**
 * The headless fragment that LifecycleHelper adds to an activity: it sends the activity's
 * lifecycle events to the activity's registry. From API 29 LifecycleCallbacks sends them instead.
 */
public final class ReportFragment extends Fragment {

    private void dispatch(LifecycleEvent event) {
        // From API 29 the fragment stays silent, and each event comes only from
        // LifecycleCallbacks.
        if (Build.VERSION.SDK_INT < 29) {
            LifecycleHelper.dispatchEvent(getActivity(), event);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatch(LifecycleEvent.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        dispatch(LifecycleEvent.ON_START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        dispatch(LifecycleEvent.ON_RESUME);
    }

    @Override
    public final void onPause() {
        super.onPause();
        dispatch(LifecycleEvent.ON_PAUSE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        dispatch(LifecycleEvent.ON_STOP);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dispatch(LifecycleEvent.ON_DESTROY);
    }

    /**
     * Up events are sent after the activity's own callback, down events before it.
     */
    public static final class LifecycleCallbacks extends ActivityCallbacks {
        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            LifecycleHelper.dispatchEvent(activity, LifecycleEvent.ON_CREATE);
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
            LifecycleHelper.dispatchEvent(activity, LifecycleEvent.ON_START);
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            LifecycleHelper.dispatchEvent(activity, LifecycleEvent.ON_RESUME);
        }

        @Override
        public void onActivityPrePaused(Activity activity) {
            LifecycleHelper.dispatchEvent(activity, LifecycleEvent.ON_PAUSE);
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
            LifecycleHelper.dispatchEvent(activity, LifecycleEvent.ON_STOP);
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            LifecycleHelper.dispatchEvent(activity, LifecycleEvent.ON_DESTROY);
        }
    }
}
