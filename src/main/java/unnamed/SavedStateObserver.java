/*
 * Ties one registry key to a result callback across lifecycle events. On start it registers the
 * callback with its contract, then delivers any value waiting in pendingValues and any result
 * saved in the restored bundle, removing each so it is delivered once. On stop it drops only the
 * registration, and on destroy it unregisters the key through the registry. Other events are
 * ignored.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public final class SavedStateObserver implements LifecycleWatcher {
    public final SavedStateStore registry;
    public final String key;
    public final ResourceKey callback;
    public final BooleanUtils contract;

    public SavedStateObserver(SavedStateStore registry, String key, ResourceKey callback, BooleanUtils contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        String key = this.key;
        SavedStateStore registry = this.registry;
        if (!LifecycleEvent.ON_START.equals(event)) {
            if (LifecycleEvent.ON_STOP.equals(event)) {
                registry.registrations.remove(key);
                return;
            } else {
                if (LifecycleEvent.ON_DESTROY.equals(event)) {
                    registry.unregister(key);
                    return;
                }
                return;
            }
        }
        HashMap registrations = registry.registrations;
        Bundle restoredState = registry.restoredState;
        HashMap pendingValues = registry.pendingValues;
        ResourceKey callback = this.callback;
        BooleanUtils contract = this.contract;
        registrations.put(key, new TaggedPair(callback, contract));
        if (pendingValues.containsKey(key)) {
            Object value = pendingValues.get(key);
            pendingValues.remove(key);
            callback.deliver(value);
        }
        SavedStateRecord state = (SavedStateRecord) restoredState.getParcelable(key);
        if (state != null) {
            restoredState.remove(key);
            // The contract turns the restored record's resultCode and data into the value
            // delivered.
            callback.deliver(contract.parseResult(state.resultCode, state.data));
        }
    }
}
