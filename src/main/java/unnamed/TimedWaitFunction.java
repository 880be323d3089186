package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * kind 0 posts the supplier to the main handler after first ms. Any other kind gets Tor's SOCKS
 * port within second ms, avoiding first.
 */
public final class TimedWaitFunction implements Dispatcher {
    public final byte kind;

    public TimedWaitFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                long timeoutMillis = (Long) first;
                ResultSupplier supplier = (ResultSupplier) second;
                ServiceLocator.mainHandler.postDelayed(new TargetRunnable(supplier, (byte) 11), timeoutMillis);
                return Unit.INSTANCE;
            }
            default: {
                int stalePort = (Integer) first;
                long timeoutMillis = (Long) second;

                long startNs = System.nanoTime();
                // The deadline is fixed once at the start, so time spent waiting on the handler
                // counts against the timeout.
                long reserveDeadlineNs = startNs +
                    TimeUnit.MILLISECONDS.toNanos(timeoutMillis);

                CompletableFuture<Unit> reserveDone = new CompletableFuture<>();

                ListenerRegistry.workHandler().post(new CompleteFutureRunnable(reserveDone, (byte) 1));

                int port;

                try {
                    // Waits 1 ms to 5 s: a timeout of 0 still waits 1 ms, and 60000 waits at most
                    // 5 s.
                    long reserveWaitMs = CompatUtils.coerceIn(timeoutMillis, 1L, 5_000L);
                    reserveDone.get(reserveWaitMs, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // Fall back to the current port unless it is the one to avoid
                    int currentPort = ListenerRegistry.socksPort;
                    // On timeout or failure, the current port is returned, or -1 if it equals the
                    // port to avoid.
                    port = currentPort != stalePort ? currentPort : -1;
                    return port;
                }

                // Time left after the wait. A 1000 ms timeout with a 300 ms wait leaves about 700.
                long remainingMs = (reserveDeadlineNs - System.nanoTime()) / 1_000_000L;

                // With no time left, the current port is used instead of asking for one. Either
                // way the port to avoid gives -1, as on timeout.
                port = (remainingMs > 0)
                    ? ListenerRegistry.awaitSocksPort(remainingMs)
                    : ListenerRegistry.socksPort;

                return port != stalePort ? port : -1;
            }
        }
    }
}
