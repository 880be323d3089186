/*
 * run kills the current process by its own pid whatever kind holds; kind is stored but never read
 * here.
 */
package unnamed;

import android.os.Process;

/**
 * Posted by DorvatiaService.shutdown: ends the app's process once the service and the activities
 * have gone, so nothing of the session stays in memory.
 */
public final class ShutdownRunnable implements Runnable {
    public final byte kind;

    public ShutdownRunnable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
