/*
 * Tracks the fragment manager's activity-driven state and a queue of pending Runnables.
 * dispatchStateChange records the new state, then drains the queue. dispatchDestroy marks the
 * manager destroyed, drains, moves to -1 and drops host. isStateSaved stays true after a save or
 * stop until noteStateNotSaved clears both flags and the registry's mark. The inflater factory
 * supplies FragmentView for layouts.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The activity's fragment manager. Its state follows the activity's (curState: -1 destroyed, 1
 * created, 4 stopped, 5 started, 7 resumed); lifecycleRegistry carries the saved-state mark of its
 * retained state.
 */
public final class FragmentManager {
    public boolean stateSaved;
    public boolean stopped;
    public boolean destroyed;
    public int curState;
    public HostCallbacks host;
    /**
     * Built with no owner; here it only carries the stateSaved mark that noteStateNotSaved clears.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(null);
    public final FragmentStore fragmentStore = new FragmentStore();
    public final ArrayList pendingActions = new ArrayList();
    public Runnable pendingExec;
    public final ArrayList observers = new ArrayList();
    // Only FragmentView tags are inflated here; every other view is left to the activity.
    public final LayoutInflater.Factory2 layoutInflaterFactory = new LayoutInflater.Factory2() {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return FragmentView.class.getName().equals(name) ? new FragmentView(context, attrs) : null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    };

    public static boolean isLoggingEnabled(int level) {
        // Logging is switched per level through the platform's loggable check for the
        // "FragmentManager" tag.
        return Log.isLoggable("FragmentManager", level);
    }

    public final void noteStateNotSaved() {
        stateSaved = false;
        stopped = false;
        lifecycleRegistry.stateSaved = false;
    }

    public final void dispatchStateChange(int state) {
        curState = state;
        // The new state is recorded first, so queued actions see it when they run.
        execPendingActions(true);
    }

    /** Runs the queued actions, and those they queue; true when any ran. */
    public final boolean execPendingActions(boolean allowStateLoss) {
        boolean ran = false;
        // Each action is removed before it runs. Actions it queues are run by this same loop, and
        // an action that throws is not retried.
        while (!pendingActions.isEmpty()) {
            ((Runnable) pendingActions.remove(0)).run();
            ran = true;
        }
        return ran;
    }

    public final void finishPendingExec() {
        // pendingExec is cleared before running, so a task that sets a new one keeps it. With
        // nothing pending, exec is null and run throws NullPointerException.
        Runnable exec = pendingExec;
        pendingExec = null;
        exec.run();
    }

    public final void dispatchDestroy() {
        // Order matters: destroyed is set, pending actions drain, then -1 is dispatched. host is
        // dropped last so those actions can still reach it.
        destroyed = true;
        execPendingActions(true);
        dispatchStateChange(-1);
        host = null;
    }

    /** No fragment of this app has an options menu. */
    public final boolean dispatchContextItemSelected() {
        return false;
    }

    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println("FragmentManager misc state:");
        writer.print(prefix + "  ");
        writer.print("mHost=");
        writer.println(host);
        writer.print(prefix + "  ");
        writer.print("mCurState=");
        writer.print(curState);
        writer.print(" mStateSaved=");
        writer.print(stateSaved);
        writer.print(" mStopped=");
        writer.print(stopped);
        writer.print(" mDestroyed=");
        writer.println(destroyed);
    }

    public final boolean isStateSaved() {
        // A manager that is stopped but not yet saved also reports its state as saved.
        return stateSaved || stopped;
    }
}
