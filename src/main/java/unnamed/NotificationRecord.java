/*
 * An immutable holder that ties a notification to the package, id and tag it is posted under.
 */
package unnamed;

import android.app.Notification;

/** A notification waiting to be posted: package, id, tag and the notification. */
public final class NotificationRecord {
    public final String packageName;
    public final int id;
    public final String tag;
    public final Notification notification;

    public NotificationRecord(String packageName, int id, String tag, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.tag = tag;
        this.notification = notification;
    }
}
