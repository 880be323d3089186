/*
 * A Runnable whose kind byte chooses one of four context-bound jobs. Kind 0 hands a kind-1 task to
 * a fresh single-thread executor, so kind 1's dispatch runs off the caller's thread. Kind 2 starts
 * a full data wipe with a tracker. Any other kind tears down the web view, wipes app data, writes
 * a wipe marker and relaunches, in that order.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ContextTask implements Runnable {
    public final Context context;
    public final byte kind;

    public ContextTask(Context context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        switch (this.kind) {
            case 0:
                // With zero core threads, at most one thread and a zero keep-alive, the pool runs
                // the task on one worker thread. That thread ends as soon as the queue is empty.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new ContextTask(context, (byte) 1));
                return;
            case 1:
                ServiceHelpers.dispatch(context, new InlineRunner(), ServiceHelpers.defaultCallback, false);
                return;
            case 2:
                AppUtils.wipeAllData(context, new RequestTracker((byte) 3));
                return;
            default:
                // The web view is torn down before its data is wiped, and the marker is written
                // before the relaunch.
                WebViewManager.tearDown();
                AppUtils.wipeAppData(context, false);
                AppUtils.writeWipeMarker(context);
                HeaderUtils.relaunch(context);
                return;
        }
    }
}
