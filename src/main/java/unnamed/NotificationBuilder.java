/*
 * Gathers a notification's title, text, intent, grouping, icon and style in public fields. build()
 * copies them onto a platform Notification.Builder for channelId and then ORs the extra flags into
 * the result. The time shown is taken when this builder is created, not when build() runs, so a
 * builder kept for a while shows its creation time.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Collects a notification's parts; build() makes the platform notification from them.
 */
public final class NotificationBuilder {
    public final Context context;
    public String channelId;
    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public boolean autoCancel;
    public int number;
    public String group;
    public boolean groupSummary;
    public Bitmap largeIcon;
    public ArchTaskExecutor style;
    /**
     * Bits added by addFlags. build() ORs them into the finished notification, so they add to
     * whatever the platform builder set and never clear any bit.
     */
    public int flags;
    // Carries the fields set directly, such as when.
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.notification.when = System.currentTimeMillis();
    }

    /** Adds Notification flags, such as FLAG_ONLY_ALERT_ONCE. */
    public final void addFlags(int flag) {
        this.flags |= flag;
    }

    public final void setStyle(ArchTaskExecutor style) {
        this.style = style;
    }

    /** Long texts are cut to 5120 characters. */
    public static String bigTextOf(String text) {
        // Only texts over the limit change: a 6000-character text becomes its first 5120
        // characters, while null or a 5120-character text comes back unchanged.
        return text != null && text.length() > 5120 ? text.substring(0, 5120) : text;
    }

    public final Notification build() {
        Notification.Builder builder = new Notification.Builder(this.context, this.channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(this.title)
                .setContentText(this.text)
                .setContentIntent(this.contentIntent)
                .setAutoCancel(this.autoCancel)
                .setWhen(this.notification.when)
                .setShowWhen(true)
                .setNumber(this.number)
                .setLargeIcon(this.largeIcon)
                .setVisibility(Notification.VISIBILITY_PRIVATE);
        // Without a group, neither setGroup nor setGroupSummary is called, so groupSummary has no
        // effect on its own.
        if (this.group != null) {
            builder.setGroup(this.group).setGroupSummary(this.groupSummary);
        }
        // A style whose bigText is null adds no style at all.
        if (this.style != null && this.style.bigText != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(this.style.bigText));
        }
        Notification built = builder.build();
        built.flags |= this.flags;
        return built;
    }
}
