/*
 * Abstract bookkeeping for keyed result launchers, where a subclass implements onLaunch to start
 * the actual request. Request codes map both ways between keys and ints. launchedKeys marks the
 * requests still in flight, and registrations hold a callback and a contract for each key that has
 * one attached. dispatchResult looks up the code, then either delivers the result through the
 * registration or parks it until a callback appears. unregister drops every trace of a key, but
 * keeps its code while a launch is outstanding.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the result launchers of one activity by key: their request codes, their callbacks while
 * the activity is started, and the results that came back while no callback was there (parsed in
 * pendingValues, raw in restoredState).
 */
public abstract class SavedStateStore {
    public final HashMap keyToRequestCode = new HashMap();
    public final HashMap requestCodeToKey = new HashMap();
    /**
     * Holds the keys whose launch has not been answered; a key leaves this list when its result is
     * delivered.
     */
    public final ArrayList launchedKeys = new ArrayList();
    // key to TaggedPair(callback, contract)
    public final HashMap registrations = new HashMap();
    public final HashMap pendingValues = new HashMap();
    public final Bundle restoredState = new Bundle();

    public abstract void onLaunch(int requestCode, BooleanUtils contract, Object input);

    /** False when the request code is not one of this store's. */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = (String) requestCodeToKey.get(requestCode);
        // A code that register did not issue belongs to someone else, so the caller is told to
        // handle it.
        if (key == null) {
            return false;
        }
        TaggedPair registration = (TaggedPair) registrations.get(key);
        // With no live callback, or when the key is not marked as launched, the raw code and
        // intent are kept in restoredState. Any parsed value parked earlier for the key is
        // dropped, so only the newest result waits.
        if (registration == null || !launchedKeys.contains(key)) {
            pendingValues.remove(key);
            restoredState.putParcelable(key, new SavedStateRecord(resultCode, data));
        } else {
            // parseResult turns the raw code and intent into the contract's output before the
            // callback sees it.
            registration.first.deliver(registration.second.parseResult(resultCode, data));
            // Removing the key ends its in-flight mark, so a second answer with the same code is
            // parked rather than delivered.
            launchedKeys.remove(key);
        }
        return true;
    }

    /** A result known without launching. */
    public final void dispatchResult(int requestCode, Object result) {
        String key = (String) requestCodeToKey.get(requestCode);
        if (key == null) {
            return;
        }
        TaggedPair registration = (TaggedPair) registrations.get(key);
        // With no callback, the ready value is parked in pendingValues and any raw result for the
        // key is removed; this is the reverse of what the three-argument overload does.
        if (registration == null) {
            restoredState.remove(key);
            pendingValues.put(key, result);
        } else if (launchedKeys.remove(key)) {
            registration.first.deliver(result);
        }
    }

    public final void unregister(String key) {
        // While a launch is outstanding the request code is kept, so its answer can still be
        // matched to the key and parked.
        if (!launchedKeys.contains(key)) {
            Object requestCode = keyToRequestCode.remove(key);
            if (requestCode != null) {
                requestCodeToKey.remove(requestCode);
            }
        }
        registrations.remove(key);
        pendingValues.remove(key);
        restoredState.remove(key);
    }
}
