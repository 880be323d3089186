/*
 * Binds a back-press callback to a lifecycle it observes from construction on. On each start it
 * appends the callback to the dispatcher and keeps a cancellable for it, on stop it cancels that
 * cancellable, and on destroy it unregisters entirely through cancel().
 */
package unnamed;

public final class LifecycleBackCallback implements CancelHandle, LifecycleEventListener {

    public final OnBackDispatcher dispatcher;
    public final ObservableLifecycle lifecycle;
    public final ContentSetup callback;

    /**
     * Set on each ON_START and cleared only by cancel(), so after a stop it still points at the
     * cancelled handle.
     */
    public OnBackCancellable currentCancellable;

    public LifecycleBackCallback(
        OnBackDispatcher dispatcher, ObservableLifecycle lifecycle, ContentSetup callback
    ) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            // addLast puts the callback after those already registered, and a later start after a
            // stop adds it again.
            dispatcher.callbacks.addLast(callback);
            OnBackCancellable cancellable = new OnBackCancellable(dispatcher, callback);
            callback.cancellables.add(cancellable);
            dispatcher.updateEnabledCallbacks();
            // Re-evaluate the dispatcher's callbacks whenever this one changes its enabled state
            callback.enabledListener = new FunctionRef(0, dispatcher, OnBackDispatcher.class,
                "updateEnabledCallbacks", "updateEnabledCallbacks()V", (byte) 2);

            currentCancellable = cancellable;
        } else if (event == LifecycleEvent.ON_STOP) {
            OnBackCancellable cancellable = currentCancellable;
            if (cancellable != null) {
                cancellable.cancel();
            }
        } else if (event == LifecycleEvent.ON_DESTROY) {
            // Destroy goes through cancel() so the observer, this handle and the active
            // cancellable are all released together.
            cancel();
        }
    }

    @Override
    public final void cancel() {
        // Callers may also cancel before destroy; after this, no further lifecycle events reach
        // this object.
        lifecycle.removeObserver(this);
        callback.cancellables.remove(this);
        OnBackCancellable cancellable = currentCancellable;
        if (cancellable != null) {
            cancellable.cancel();
        }
        currentCancellable = null;
    }
}
