/*
 * A Runnable that performs a port check and then completes a future with Unit, so waiters learn
 * that the check has run.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * Run on the work thread: kind 1 asks Tor again for its onion SOCKS port, so a stale one is
 * replaced, then completes the future.
 */
public final class CompleteFutureRunnable implements Runnable {
    public final CompletableFuture future;
    public final byte kind;

    public CompleteFutureRunnable(CompletableFuture future, byte kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The check runs before completion, so a waiting thread resumes only after it returns. If
        // the check throws, the future is never completed.
        ListenerRegistry.checkSocksPort();
        future.complete(Unit.INSTANCE);
    }
}
