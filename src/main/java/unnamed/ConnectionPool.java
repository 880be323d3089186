package unnamed;

import java.util.ArrayDeque;

/**
 * The calls of a client: queued and running asynchronous calls (readyConnections,
 * connectingConnections) and running synchronous ones (pending).
 */
public final class ConnectionPool {
    public final byte kind;
    public final ArrayDeque readyConnections = new ArrayDeque();
    public final ArrayDeque connectingConnections = new ArrayDeque();
    public final ArrayDeque pending = new ArrayDeque();

    public ConnectionPool(byte kind) {
        this.kind = kind;
    }

    /**
     * Drops a finished call (null for none). flags is unused.
     */
    public static void prune(ConnectionPool pool, RealCall finished, int flags) {
        if (finished != null) {
            synchronized (pool) {
                pool.pending.remove(finished);
            }
        }
    }
}
