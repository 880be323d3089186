/*
 * A concrete SavedStateStore for one Activity. register gives each key a random request code once,
 * attaches a SavedStateObserver to the owner's lifecycle and returns a ResultLauncher. onLaunch
 * receives a key's request code and does one of two things: it posts a result the contract already
 * knows, or it starts the contract's intent, routing permission requests to requestPermissions.
 * Either way, the answer comes back under the same request code, which dispatchResult maps back to
 * the key.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * An activity's result registry: launches through the activity, and permission requests through
 * requestPermissions. The answers come back by dispatchResult from the activity.
 */
public final class ResultRegistry extends SavedStateStore {
    public final Activity activity;
    /**
     * The source of request codes; a new key draws from it until an unused code turns up.
     */
    public final Random random = new Random();

    public ResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** Must be called before the owner is started; the callback is live while it is started. */
    public final ResultLauncher register(String key, LifecycleOwner owner, BooleanUtils contract, ResourceKey callback) {
        LifecycleRegistry lifecycle = owner.getLifecycle();
        // The comparison is on the state enum, so STARTED or any later state counts as too late.
        if (lifecycle.state.compareTo(LifecycleState.STARTED) >= 0) {
            throw new IllegalStateException("LifecycleOwner " + owner + " is attempting to register while current state is "
                    + lifecycle.state + ". LifecycleOwners must call register before they are STARTED.");
        }
        // A key registered again keeps its first request code, so an answer to a launch made
        // before the key was registered again still maps to the same key.
        if (!keyToRequestCode.containsKey(key)) {
            // Request codes below 65536 are left to the activity's own calls.
            int requestCode;
            // The loop draws again on a collision, so no two keys ever share a code.
            do {
                // nextInt(2147418112) gives 0 to 2147418111; adding 65536 gives 65536 to
                // 2147483647, which is Integer.MAX_VALUE, so the sum never overflows.
                requestCode = random.nextInt(2147418112) + 65536;
            } while (requestCodeToKey.containsKey(requestCode));
            // Both maps are filled together: dispatchResult reads requestCodeToKey, and unregister
            // removes the code from both maps.
            keyToRequestCode.put(key, requestCode);
            requestCodeToKey.put(requestCode, key);
        }
        // A new observer is added on every call, even when the key already had a code.
        lifecycle.addObserver(new SavedStateObserver(this, key, callback, contract));
        return new ResultLauncher(this, key, contract, (byte) 0);
    }

    @Override
    public final void onLaunch(final int requestCode, BooleanUtils contract, Object input) {
        // A non-null result here means the contract can answer without launching anything.
        final FragmentController synchronous = contract.getSynchronousResult(activity, input);
        if (synchronous != null) {
            // The result is posted to the main looper rather than dispatched at once, so it
            // arrives after the launching call has returned, and on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This goes through the result-object overload of dispatchResult, which
                    // delivers only while the key is still marked as launched.
                    dispatchResult(requestCode, synchronous.host);
                }
            });
            return;
        }
        Intent intent = contract.createIntent(activity, input);
        // Extras with no class loader get the activity's loader, so the app's own Parcelable
        // extras can be unparcelled.
        if (intent.getExtras() != null && intent.getExtras().getClassLoader() == null) {
            intent.setExtrasClassLoader(activity.getClassLoader());
        }
        // Permission requests are recognised by the contract's action string and sent to
        // requestPermissions with the key's request code, so the permission answer can be matched
        // to the key.
        if ("androidx.activity.result.contract.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            // A missing permissions extra becomes an empty array rather than null.
            activity.requestPermissions(permissions != null ? permissions : new String[0], requestCode);
        } else {
            // Any other intent is started for a result, and the answer comes back to the activity
            // tagged with this requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
