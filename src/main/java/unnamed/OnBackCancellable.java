/*
 * Undoes one registration. It removes the callback from the dispatcher, ends a back gesture the
 * callback is still handling, and detaches itself from the callback.
 */
package unnamed;

/**
 * Takes a callback out of its dispatcher again.
 */
public final class OnBackCancellable implements CancelHandle {
    public final OnBackDispatcher dispatcher;
    public final ContentSetup callback;

    public OnBackCancellable(OnBackDispatcher dispatcher, ContentSetup callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        dispatcher.callbacks.remove(callback);
        // A callback removed in the middle of a gesture first gets handleBackCancelled; only then
        // does the dispatcher stop treating it as in progress.
        if (dispatcher.inProgressCallback == callback) {
            callback.handleBackCancelled();
            dispatcher.inProgressCallback = null;
        }
        callback.cancellables.remove(this);
        ResultSupplier listener = callback.enabledListener;
        if (listener != null) {
            // The listener that addCallback set runs once here, after the removal, and is cleared
            // afterwards.
            listener.get();
        }
        callback.enabledListener = null;
    }
}
