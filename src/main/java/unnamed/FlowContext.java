/*
 * Holds the MainActivity reference that a flow needs, set once at construction.
 */
package unnamed;

import app.dorvatia.MainActivity;

/**
 * The activity a flow runs for.
 */
public final class FlowContext {
    public final MainActivity activity;

    public FlowContext(MainActivity activity) {
        this.activity = activity;
    }
}
