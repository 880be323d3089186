/*
 * Remembers the latest context and forwards it to every registered listener.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An activity's context while it is created, and the listeners (Callback) to hand it to.
 */
public final class ContextHelper {
    public Context context;
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public final void dispatchOnContextAvailable(Context context) {
        // Saved before dispatch, so a listener that reads context sees the new one.
        this.context = context;
        // The copy-on-write set lets listeners join or leave during dispatch; each listener must
        // be a Callback.
        for (Object listener : listeners) {
            ((Callback) listener).invoke(context);
        }
    }
}
