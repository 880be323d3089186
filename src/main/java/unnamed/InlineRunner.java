/*
 * Runs synchronously, so a task's exception reaches the caller of execute.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread. */
public final class InlineRunner implements Executor {
    @Override
    public final void execute(Runnable task) {
        task.run();
    }
}
