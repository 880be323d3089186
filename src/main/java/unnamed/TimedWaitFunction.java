package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * kind 0 posts the supplier to the main handler after p1 ms. Any other kind picks a resource id
 * within p2 ms, avoiding p1.
 */
public final class TimedWaitFunction implements Dispatcher {
    public final byte kind;

    public TimedWaitFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                long timeoutMillis = (Long) p1;
                ResultSupplier supplier = (ResultSupplier) p2;
                ServiceLocator.mainHandler.postDelayed(new DispatchRunnable2(supplier, (byte) 11), timeoutMillis);
                return Unit.INSTANCE;
            }
            default: {
                int invalidId = (Integer) p1;
                long timeoutMillis = (Long) p2;

                long startNs = System.nanoTime();
                // The deadline is fixed once at the start, so time spent waiting on the handler
                // counts against the timeout.
                long reserveDeadlineNs = startNs +
                    TimeUnit.MILLISECONDS.toNanos(timeoutMillis);

                CompletableFuture<Unit> reserveDone = new CompletableFuture<>();

                ListenerRegistry.workHandler().post(new CompleteFutureRunnable(reserveDone, (byte) 1));

                int reservedId;

                try {
                    // Waits 1 ms to 5 s: a timeout of 0 still waits 1 ms, and 60000 waits at most
                    // 5 s.
                    long reserveWaitMs = CompatUtils.coerceIn(timeoutMillis, 1L, 5_000L);
                    reserveDone.get(reserveWaitMs, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // Fall back to the current id unless it is the one to avoid
                    int currentId = ListenerRegistry.socksPort;
                    // On timeout or failure, the current id is returned, or -1 if it equals the id
                    // to avoid.
                    reservedId = currentId != invalidId ? currentId : -1;
                    return reservedId;
                }

                // Time left after the wait. A 1000 ms timeout with a 300 ms wait leaves about 700.
                long remainingMs = (reserveDeadlineNs - System.nanoTime()) / 1_000_000L;

                // With no time left, the current id is used instead of asking for one. Either way
                // the id to avoid gives -1, as on timeout.
                reservedId = (remainingMs > 0)
                    ? ListenerRegistry.awaitSocksPort(remainingMs)
                    : ListenerRegistry.socksPort;

                return reservedId != invalidId ? reservedId : -1;
            }
        }
    }
}
