/*
 * A ThreadFactory that gives every thread it creates one fixed name and daemon flag, with the
 * daemon flag false unless it is passed.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this(threadName, false);
    }

    public NamedThreadFactory(String threadName, boolean daemon) {
        this.threadName = threadName;
        this.daemon = daemon;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable task) {
        // The name carries no counter, so every thread from one factory has an identical name.
        Thread thread = new Thread(task, threadName);
        thread.setDaemon(daemon);
        return thread;
    }
}
