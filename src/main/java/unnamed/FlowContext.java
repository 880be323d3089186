package unnamed;

import app.dorvatia.MainActivity;

/**
 * The activity a flow runs for.
 */
public final class FlowContext {
    public final MainActivity impl;

    public FlowContext(MainActivity impl) {
        this.impl = impl;
    }
}
