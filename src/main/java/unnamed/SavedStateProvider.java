/*
 * Supplies an empty Bundle as the saved state. Before returning it, the provider drives the owner
 * activity's fragments down and sends ON_STOP to the activity's lifecycle.
 */
package unnamed;

import android.os.Bundle;

import app.dorvatia.MainActivity;

/**
 * Chosen by kind. Kind 1: when MainActivity's state is saved, its fragments are brought down to
 * CREATED and its fragment lifecycle gets ON_STOP, as a stop would do.
 */
public final class SavedStateProvider implements SavedStateSource {
    public final Object owner;
    public final byte kind;

    public SavedStateProvider(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Bundle saveState() {
        // The cast throws ClassCastException unless owner is a MainActivity.
        MainActivity activity = (MainActivity) owner;
        // The loop body is empty: moveFragmentsToCreated is called again and again until it
        // returns false.
        do {
        } while (MainActivity.moveFragmentsToCreated(((HostCallbacks) activity.fragmentController.host).fragmentManager));
        activity.lifecycleRegistry.handleEvent(LifecycleEvent.ON_STOP);
        // Nothing is stored, so the returned bundle is always empty.
        return new Bundle();
    }
}
