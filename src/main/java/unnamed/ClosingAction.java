/*
 * A zero-argument action whose kind byte picks what it does to a BackDispatcher session. Kind 1
 * cancels a back gesture: it picks the callback recorded as in progress, or else the most recently
 * added enabled one, clears the in-progress slot and tells that callback it was cancelled. Any
 * other kind calls the session's onBackPressed. Both paths return Unit.INSTANCE, so callers get
 * the same result whichever kind ran.
 */
package unnamed;

import java.util.ListIterator;

public final class ClosingAction extends ArityLambda implements ResultSupplier {
    public final BackDispatcher session;
    public final byte kind;

    public ClosingAction(BackDispatcher session, byte kind) {
        // Arity 0 matches get(), which takes no arguments.
        super(0);
        this.kind = kind;
        this.session = session;
    }

    @Override // ResultSupplier
    public final Object get() {
        BackDispatcher session;
        Unit unit;
        switch (this.kind) {
            case 1:
                session = this.session;
                BackCallback callback = session.inProgressCallback;
                if (callback == null) {
                    // fall back to the last enabled callback
                    CallbackDeque callbacks = session.callbacks;
                    // The iterator starts past the last element and walks backwards, so the newest
                    // enabled callback wins. For example, with enabled flags [true, false, true],
                    // the third is chosen.
                    ListIterator listIterator = callbacks.listIterator(callbacks.getSize());
                    while (true) {
                        if (listIterator.hasPrevious()) {
                            Object previous = listIterator.previous();
                            if (((BackCallback) previous).enabled) {
                                callback = (BackCallback) previous;
                                break;
                            }
                        } else {
                            callback = null;
                            break;
                        }
                    }
                }
                // The slot is cleared before the callback runs, so even when no callback was
                // found, the session is left with none in progress.
                session.inProgressCallback = null;
                if (callback != null) {
                    callback.handleBackCancelled();
                }
                unit = Unit.INSTANCE;
                break;
            default:
                this.session.onBackPressed();
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
