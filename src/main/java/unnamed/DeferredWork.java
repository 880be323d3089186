/*
 * Holds at most one pending task, which runPending claims once and then runs.
 */
package unnamed;

/**
 * Work held back until a posted task runs it.
 */
public final class DeferredWork {
    public Runnable pending;

    public static void runPending(DeferredWork work) {
        Runnable task;
        // Taking and clearing under the lock means a second call finds null and runs nothing; run
        // happens outside the lock.
        synchronized (work) {
            task = work.pending;
            work.pending = null;
        }
        if (task != null) {
            task.run();
        }
    }
}
