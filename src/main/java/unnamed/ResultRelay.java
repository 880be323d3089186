/*
 * Links a sink callback to a settings loader. complete reloads the background settings and passes
 * the fresh result to the sink, so the answer reflects the state after the request came back. Each
 * call to complete invokes the sink again.
 */
package unnamed;

/**
 * Waits for a permission or battery request to come back, then answers with the background
 * status as it is by then. kind 0 is the battery request, 1 the notification permission.
 */
public final class ResultRelay {
    public final Callback sink;
    public final BackgroundSettingsLoader bridge;
    public final byte kind;

    public ResultRelay(Callback sink, BackgroundSettingsLoader bridge, byte kind) {
        this.sink = sink;
        this.bridge = bridge;
        this.kind = kind;
    }

    public final void complete() {
        this.sink.invoke(this.bridge.loadSettings());
    }
}
