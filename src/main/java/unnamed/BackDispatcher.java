/*
 * Keeps a deque of callbacks and a slot for a press that is already in progress.
 */
package unnamed;

import java.util.ListIterator;

/**
 * A back press goes to the newest enabled callback, else to the fallback.
 */
public class BackDispatcher {
    public final Runnable fallback;
    public final CallbackDeque callbacks = new CallbackDeque();
    public BackCallback inProgressCallback;

    public BackDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public final void onBackPressed() {
        BackCallback callback = inProgressCallback;
        if (callback == null) {
            // Walking backwards from the end makes the most recently added enabled callback win;
            // disabled ones are skipped.
            ListIterator it = callbacks.listIterator(callbacks.getSize());
            while (it.hasPrevious()) {
                BackCallback previous = (BackCallback) it.previous();
                if (previous.enabled) {
                    callback = previous;
                    break;
                }
            }
        }
        // The slot is cleared before handling, so it serves one press only. With no callback and a
        // null fallback, the press is dropped.
        inProgressCallback = null;
        if (callback != null) {
            callback.handleOnBackPressed();
        } else if (fallback != null) {
            fallback.run();
        }
    }
}
