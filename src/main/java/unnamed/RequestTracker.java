package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Chosen by kind: 1 answers whether the page listens for screen-off events, 3 is a supplier that
 * does nothing, 4 makes the Tor manager's work handler, 5 remembers the transport an onion answered
 * through.
 */
public final class RequestTracker implements ResultSupplier {
    public final byte kind;

    public RequestTracker(byte kind) {
        this.kind = kind;
    }

    public final Object isActive() {
        return ServiceLocator.initialized;
    }

    @Override
    public final Object get() {
        if (kind == 4) {
            // The Tor manager's work thread: control-port calls and the bootstrap poller run here.
            HandlerThread thread = new HandlerThread("TorManager");
            thread.start();
            return new Handler(thread.getLooper());
        }
        if (kind == 5) {
            // An onion answered through Tor: the transport in use works and is tried first next time.
            ListenerRegistry.persistLastWorking = true;
            ConnectionState state = ListenerRegistry.state;
            if (state.status == LoadState.READY) {
                ListenerRegistry.rememberWorking(state.key);
            }
        }
        return Unit.INSTANCE;
    }
}
