/*
 * execute empties the pool through evictAll; an exception reaches the caller, and TargetRunnable's
 * list loop catches it per task.
 */
package unnamed;

/**
 * Closes a client's idle connections when the FetchClient shuts down.
 */
public final class SocketCloser {
    public final RealConnectionPool pool;

    public SocketCloser(RealConnectionPool pool) {
        this.pool = pool;
    }

    public final void execute() {
        this.pool.evictAll();
    }
}
