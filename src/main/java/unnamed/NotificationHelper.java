/*
 * Posts and cancels notifications through the system NotificationManager. A notification whose
 * extras ask for the side channel is handed to a shared queue instead. That queue's handler is
 * created lazily, once per process, under a static lock, and is bound to the application context.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.BaseBundle;

import java.util.HashSet;

public final class NotificationHelper {
    public static String lastTag;
    public static NotificationHandler sideChannelQueue;
    public final Context context;
    public final NotificationManager notificationManager;
    public static final Object sideChannelLock = new Object();
    public static HashSet enabledListenerPackages = new HashSet();
    public static final Object lock = new Object();

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }

    public final void cancel(int id, String tag) {
        this.notificationManager.cancel(tag, id);
    }

    public final void notifyCompat(String tag, int id, Notification notification) {
        BaseBundle bundle = notification.extras;
        // Without extras or without the side-channel flag, the notification is posted normally.
        if (bundle == null || !bundle.getBoolean("android.support.useSideChannel")) {
            this.notificationManager.notify(tag, id, notification);
            return;
        }
        NotificationRecord notificationRecord = new NotificationRecord(this.context.getPackageName(), id, tag, notification);
        synchronized (lock) {
            if (sideChannelQueue == null) {
                sideChannelQueue = new NotificationHandler(this.context.getApplicationContext());
            }
            sideChannelQueue.handler.obtainMessage(0, notificationRecord).sendToTarget();
        }
        // Once the record is queued, any system notification with the same tag and id is
        // cancelled.
        this.notificationManager.cancel(tag, id);
    }
}
