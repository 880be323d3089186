/*
 * Tasks run on the handler's looper thread in post order.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs tasks on a Handler's thread. The byte only tells this constructor apart.
 */
public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler, byte kind) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {
        // post returns false when the looper is quitting. That becomes RejectedExecutionException
        // naming the handler.
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
