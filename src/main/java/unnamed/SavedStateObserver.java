package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public final class SavedStateObserver implements LifecycleWatcher {
    public final SavedStateStore registry;
    public final String key;
    public final ResourceKey callback;
    public final BooleanUtils owner;

    public SavedStateObserver(SavedStateStore registry, String key, ResourceKey callback, BooleanUtils owner) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        // Start registers the callback. Stop only drops the registration. Destroy fully
        // unregisters. Other events are ignored.
        String str = this.key;
        SavedStateStore registry = this.registry;
        if (!LifecycleEvent.ON_START.equals(event)) {
            if (LifecycleEvent.ON_STOP.equals(event)) {
                // Pending and restored values stay in place on stop, so a later start can still
                // deliver them.
                registry.registrations.remove(str);
                return;
            } else {
                if (LifecycleEvent.ON_DESTROY.equals(event)) {
                    registry.unregister(str);
                    return;
                }
                return;
            }
        }
        HashMap registrations = registry.registrations;
        Bundle restoredState = registry.restoredState;
        HashMap pendingValues = registry.pendingValues;
        ResourceKey callback = this.callback;
        BooleanUtils booleanUtils = this.owner;
        // The callback is registered before any stored values are handed to it.
        registrations.put(str, new TaggedPair(callback, booleanUtils));
        if (pendingValues.containsKey(str)) {
            Object obj = pendingValues.get(str);
            // The pending value is removed before delivery so it is delivered only once.
            pendingValues.remove(str);
            callback.deliver(obj);
        }
        SavedStateRecord state = (SavedStateRecord) restoredState.getParcelable(str);
        if (state != null) {
            // The restored entry is removed so a later start does not deliver it again.
            restoredState.remove(str);
            callback.deliver(booleanUtils.parseResult(state.resultCode, state.data));
        }
    }
}
