/*
 * Serves two roles picked by kind, and only the saved-state role has code here. Providers register
 * under unique keys. performRestore must run before consumeRestoredState and pulls the registry's
 * own bundle out of the activity state. performSave writes each provider's current state, together
 * with any restored bundles nobody consumed, back under that same key.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chosen by kind: 13 is a notification's big-text style, 0 an activity's saved-state registry,
 * which keeps each provider's state under its key in one bundle of the activity's saved state.
 */
public final class ArchTaskExecutor implements StateRegistry, SharedRegistry {
    public final byte kind;
    public CharSequence bigText;
    /**
     * The LinkedHashMap keeps registration order, which is the order in which providers are asked
     * to save.
     */
    public final LinkedHashMap providers = new LinkedHashMap();
    public boolean restored;
    public Bundle restoredState;
    public SavedStateRestorer restarter;

    public ArchTaskExecutor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void registerProvider(String key, SavedStateSource provider) {
        if (providers.containsKey(key)) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
        providers.put(key, provider);
    }

    /** The state restored under key, handed out once; null when there is none. */
    public final Bundle consumeRestoredState(String key) {
        if (!restored) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
        }
        if (restoredState == null) {
            return null;
        }
        Bundle state = restoredState.getBundle(key);
        // Removing the key makes the state one-shot: a second call for the same key returns null.
        // Once every key is taken, the whole restored bundle is dropped.
        restoredState.remove(key);
        if (restoredState.isEmpty()) {
            restoredState = null;
        }
        return state;
    }

    @Override
    public final void runOnNextRecreation() {
        // The restorer is created at most once, however often this is called.
        if (restarter == null) {
            restarter = new SavedStateRestorer(this);
        }
    }

    public final void performRestore(Bundle savedState) {
        restoredState = savedState != null ? savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
        restored = true;
    }

    /** Unconsumed restored state is kept beside what the providers give now. */
    public final void performSave(Bundle outState) {
        Bundle components = new Bundle();
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        for (Object entry : providers.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            components.putBundle((String) e.getKey(), ((SavedStateSource) e.getValue()).saveState());
        }
        // When nothing is saved the key is left out entirely, so a later performRestore finds
        // null.
        if (!components.isEmpty()) {
            outState.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
        }
    }
}
