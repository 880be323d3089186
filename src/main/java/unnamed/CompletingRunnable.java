/*
 * Looks up one SOCKS listener port through the shared TorService and hands it to a waiting future,
 * which is always completed.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

import org.torproject.jni.TorService;

/**
 * Run on the work thread: kind 2 completes the future with the port of Tor's clearnet SOCKS
 * listener (127.0.0.2), as the control port names it now, or -1.
 */
public final class CompletingRunnable implements Runnable {
    public final CompletableFuture future;
    public final byte kind;

    public CompletingRunnable(CompletableFuture future, byte kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // -1 means no port. It stays -1 when no service is set, when the reply names no such
        // listener, or when the query throws.
        int port = -1;
        try {
            TorService service = ListenerRegistry.torService;
            if (service != null) {
                port = ControlReplies.portOn(service.getInfo("net/listeners/socks"), "127.0.0.2");
            }
        } catch (Exception e) {
            port = -1;
        }
        // Completion comes after the try block, so a waiter is released even when the lookup
        // failed.
        future.complete(port);
    }
}
