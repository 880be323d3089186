/*
 * Subclasses handle the press. enabled starts true, so a new callback takes presses at once, and
 * the cancel hook does nothing by default.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A back handler; enabledListener is told when enabled changes.
 */
public abstract class BackCallback {
    public boolean enabled = true;
    public final CopyOnWriteArrayList cancellables = new CopyOnWriteArrayList();
    public ResultSupplier enabledListener;

    public abstract void handleOnBackPressed();

    public void handleBackCancelled() {
    }
}
