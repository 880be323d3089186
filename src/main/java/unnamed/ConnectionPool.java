/*
 * Keeps three deques of calls, a kind byte set at construction, and a static removal that locks on
 * the pool object.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * The calls of a client: queued and running asynchronous calls (readyAsyncCalls,
 * runningAsyncCalls) and running synchronous ones (runningSyncCalls).
 */
public final class ConnectionPool {
    public final byte kind;
    public final ArrayDeque readyAsyncCalls = new ArrayDeque();
    public final ArrayDeque runningAsyncCalls = new ArrayDeque();
    public final ArrayDeque runningSyncCalls = new ArrayDeque();

    public ConnectionPool(byte kind) {
        this.kind = kind;
    }

    /**
     * Drops a finished call (null for none). flags is unused.
     */
    public static void finished(ConnectionPool pool, RealCall finished, int flags) {
        if (finished != null) {
            // The removal is synchronized on the pool, so it does not interleave with other code
            // that also locks the pool. Only runningSyncCalls is searched; a call that is not
            // there leaves every deque unchanged.
            synchronized (pool) {
                pool.runningSyncCalls.remove(finished);
            }
        }
    }
}
