/*
 * handleEvent maps an event to a target state, and moveToState stores that state. sync then steps
 * every observer one state at a time, calling it with each event on the way, until it reaches the
 * current state. Adding, removing and handling events must happen on the main thread.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds a lifecycle's state and walks each observer, one event at a time and in the order they
 * were added, to that state. stateSaved is the fragment manager's saved-state mark.
 */
public final class LifecycleRegistry implements ObservableLifecycle {
    public final LifecycleHost owner;
    public LifecycleState state = LifecycleState.INITIALIZED;
    public boolean stateSaved;
    // Each observer with the state it has been brought to.
    public final LinkedHashMap observers = new LinkedHashMap();

    public LifecycleRegistry(LifecycleHost owner) {
        this.owner = owner;
    }

    @Override
    public final void addObserver(Object observer) {
        checkMainThread("addObserver");
        // New observers start at INITIALIZED and sync catches them up at once. One added while
        // RESUMED gets ON_CREATE, ON_START, then ON_RESUME. One added after destruction starts
        // DESTROYED and gets nothing.
        observers.put(observer, state == LifecycleState.DESTROYED ? LifecycleState.DESTROYED : LifecycleState.INITIALIZED);
        sync();
    }

    @Override
    public final void removeObserver(Object observer) {
        checkMainThread("removeObserver");
        observers.remove(observer);
    }

    public final void handleEvent(LifecycleEvent event) {
        checkMainThread("handleLifecycleEvent");
        // ON_STOP lands in CREATED and ON_PAUSE in STARTED, because these events step down to the
        // state below the one they leave.
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                moveToState(LifecycleState.CREATED);
                return;
            case ON_START:
            case ON_PAUSE:
                moveToState(LifecycleState.STARTED);
                return;
            case ON_RESUME:
                moveToState(LifecycleState.RESUMED);
                return;
            case ON_DESTROY:
                moveToState(LifecycleState.DESTROYED);
                return;
            default:
                throw new IllegalArgumentException(event + " has no target state");
        }
    }

    public final void checkMainThread(String method) {
        // Looper instances are compared by identity. A thread with no Looper gets null from
        // myLooper and fails as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method " + method + " must be called on the main thread");
        }
    }

    public final void moveToState(LifecycleState next) {
        // Going from INITIALIZED to DESTROYED would skip ON_CREATE, so it is refused. Any other
        // target is stored, and sync fills in the steps.
        if (state == LifecycleState.INITIALIZED && next == LifecycleState.DESTROYED) {
            throw new IllegalStateException("State must be at least CREATED to move to DESTROYED");
        }
        state = next;
        sync();
    }

    // Observers added or removed by a callback are seen at once: the loop works on a copy and
    // skips the removed.
    private void sync() {
        for (Object observer : new ArrayList(observers.keySet())) {
            LifecycleState at;
            // get returns null once the observer has been removed, by a callback or by the default
            // branch, which ends the loop for that observer.
            while ((at = (LifecycleState) observers.get(observer)) != null && at != state) {
                // States are compared by enum order. For example, going from RESUMED to CREATED
                // sends ON_PAUSE and then ON_STOP, and going from CREATED to RESUMED sends
                // ON_START and then ON_RESUME.
                boolean up = at.compareTo(state) < 0;
                LifecycleEvent event;
                LifecycleState reached;
                switch (at) {
                    case INITIALIZED:
                        event = LifecycleEvent.ON_CREATE;
                        reached = LifecycleState.CREATED;
                        break;
                    case CREATED:
                        event = up ? LifecycleEvent.ON_START : LifecycleEvent.ON_DESTROY;
                        reached = up ? LifecycleState.STARTED : LifecycleState.DESTROYED;
                        break;
                    case STARTED:
                        event = up ? LifecycleEvent.ON_RESUME : LifecycleEvent.ON_STOP;
                        reached = up ? LifecycleState.RESUMED : LifecycleState.CREATED;
                        break;
                    case RESUMED:
                        event = LifecycleEvent.ON_PAUSE;
                        reached = LifecycleState.STARTED;
                        break;
                    default:
                        // A destroyed observer gets nothing more.
                        observers.remove(observer);
                        continue;
                }
                // The new state is stored before the callback. A callback that re-enters sync, for
                // example through addObserver, then sees this step as done and does not repeat the
                // event.
                observers.put(observer, reached);
                // An observer that is neither a StateObserver nor a LifecycleEventListener fails
                // here with ClassCastException.
                if (observer instanceof StateObserver) {
                    ((StateObserver) observer).onStateChanged(owner, event);
                } else {
                    ((LifecycleEventListener) observer).onStateChanged(owner, event);
                }
            }
        }
    }
}
