/*
 * Starts a dedicated HandlerThread when it is constructed and gives that thread's Handler this
 * object as its callback, so every message posted to handler is judged on that thread, not on the
 * caller's.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The side channel's queue (message 0 carries a NotificationRecord) on its own thread. It hands
 * records to bound side-channel listener services; this app binds none, so they end here.
 */
public final class NotificationHandler implements Handler.Callback {
    public final Context context;
    public final Handler handler;

    public NotificationHandler(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("NotificationManagerCompat");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Returning true marks message 0 as handled; any other code returns false, so
        // Handler.handleMessage gets it.
        return message.what == 0;
    }
}
