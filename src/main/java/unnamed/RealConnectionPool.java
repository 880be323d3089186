/*
 * Keeps idle connections in a list guarded by the pool's lock. get removes and returns a healthy
 * connection for a matching address. put stamps when a connection went idle. Both first drop and
 * cancel entries that have been idle for the keep-alive period.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Idle connections kept for reuse, each for up to five minutes.
 */
public final class RealConnectionPool {
    /**
     * 300 s × 1_000_000_000 ns.
     */
    public static final long KEEP_ALIVE_NANOS = 300_000_000_000L;

    public final ArrayList idle = new ArrayList();

    /**
     * Takes out an idle, open connection to address, or returns null.
     */
    public final synchronized ConnectionRoute get(Address address) {
        evictExpired();
        for (Iterator it = this.idle.iterator(); it.hasNext(); ) {
            ConnectionRoute connection = (ConnectionRoute) it.next();
            // Every matching entry leaves the list, healthy or not. An unhealthy one is cancelled,
            // and the search goes on.
            if (connection.route.address.equals(address)) {
                it.remove();
                if (connection.isHealthy()) {
                    return connection;
                }
                connection.cancel();
            }
        }
        return null;
    }

    public final synchronized void put(ConnectionRoute connection) {
        evictExpired();
        connection.idleAtNanos = System.nanoTime();
        this.idle.add(connection);
    }

    /**
     * This method is not synchronized itself. get and put call it while already holding the lock.
     */
    public final void evictExpired() {
        long now = System.nanoTime();
        for (Iterator it = this.idle.iterator(); it.hasNext(); ) {
            ConnectionRoute connection = (ConnectionRoute) it.next();
            // The nanoTime difference stays correct across overflow. A connection idle for exactly
            // 300 s is already evicted.
            if (now - connection.idleAtNanos >= KEEP_ALIVE_NANOS) {
                it.remove();
                connection.cancel();
            }
        }
    }

    public final synchronized void evictAll() {
        for (Object connection : this.idle) {
            ((ConnectionRoute) connection).cancel();
        }
        this.idle.clear();
    }
}
