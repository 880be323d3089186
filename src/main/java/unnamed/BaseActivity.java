/*
 * Ties the helpers together in a fixed order. onCreate restores saved state and notifies context
 * listeners before the platform's onCreate runs. Activity results and permission answers go first
 * to the result registry, which reports whether it owned the request code, and only unowned codes
 * reach the platform. The view-model store is created on first use and cleared in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity base: its own lifecycle (driven by LifecycleHelper's report fragment), its saved
 * state, its context listeners, new-intent listeners (contextListeners), result launchers, view
 * models and back dispatcher. A back press goes to the dispatcher; only when no callback takes it
 * does the plain activity handle it.
 */
public class BaseActivity extends Activity implements LifecycleHost, ModelStoreOwner, ResultSource {
    public final ContextHelper contextHelper = new ContextHelper();
    public final SavedStateController savedStateController = new SavedStateController();
    public final CopyOnWriteArrayList contextListeners = new CopyOnWriteArrayList();
    public final LifecycleRegistry activityLifecycle = new LifecycleRegistry(this);
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    /**
     * The fallback calls the platform's onBackPressed directly; calling this class's override
     * would route the press back into the dispatcher and loop.
     */
    public final BackPressDispatcher backDispatcher = new OnBackDispatcher(new Runnable() {
        @Override
        public void run() {
            BaseActivity.super.onBackPressed();
        }
    });
    public MapRegistry modelStore;
    public int nextLocalRequestCode;

    public BaseActivity() {
        // The observers are added in the constructor, before any lifecycle event is reported; the
        // second restorer kind is added only on API 33 and later.
        activityLifecycle.addObserver(new LifecycleRestorer(this, (byte) 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityLifecycle.addObserver(new LifecycleRestorer(this, (byte) 1));
        }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return activityLifecycle;
    }

    @Override
    public final ArchTaskExecutor getSavedStateRegistry() {
        // The cast needs the controller's registry to be an ArchTaskExecutor, on which
        // performRestore and performSave are called below.
        return (ArchTaskExecutor) savedStateController.registry;
    }

    @Override
    public final MapRegistry getModelStore() {
        if (modelStore == null) {
            modelStore = new MapRegistry();
        }
        return modelStore;
    }

    public final OnBackDispatcher getOnBackPressedOwner() {
        return (OnBackDispatcher) backDispatcher;
    }

    /** A listener added after onCreate gets the context at once. */
    public final void addOnContextAvailableListener(Callback listener) {
        if (contextHelper.context != null) {
            // The listener is called at once and still added, so it also hears later dispatches.
            listener.invoke(contextHelper.context);
        }
        contextHelper.listeners.add(listener);
    }

    /** Must be called before the activity is started. */
    public final ResultLauncher registerForResult(ResourceKey callback, BooleanUtils contract) {
        // Each registration takes the next local number for its key, e.g. activity_rq#0 and then
        // activity_rq#1, so registering in the same order after recreation gives the same keys.
        return resultRegistry.register("activity_rq#" + nextLocalRequestCode++, this, contract, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring comes first because context listeners, called next, may consume restored
        // state, and consumeRestoredState throws until performRestore has run.
        getSavedStateRegistry().performRestore(savedInstanceState);
        contextHelper.dispatchOnContextAvailable(this);
        super.onCreate(savedInstanceState);
        LifecycleHelper.injectReportFragment(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        activityLifecycle.moveToState(LifecycleState.CREATED);
        super.onSaveInstanceState(outState);
        getSavedStateRegistry().performSave(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Object listener : contextListeners) {
            ((Callback) listener).invoke(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers are packed into an Intent under the extras a permission contract
        // reads, and they are always reported as RESULT_OK.
        Intent data = new Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", grantResults);
        if (!resultRegistry.dispatchResult(requestCode, Activity.RESULT_OK, data)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    /** The view models are not kept across recreation, so they are closed with the activity. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the context means listeners added after destruction are not called with a
        // destroyed activity.
        contextHelper.context = null;
        if (modelStore != null) {
            modelStore.clearEntries();
        }
    }
}
