/*
 * Makes threads named "fonts" that lower their own priority before running the task, so font work
 * yields the CPU.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * The font loader's worker thread, at background priority.
 */
public final class FontThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable task) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // The priority is set inside the new thread because this call changes the priority
                // of the calling thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                task.run();
            }
        }, "fonts");
    }
}
