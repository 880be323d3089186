/*
 * Runnable that posts a notification for one chat from sender, body and an unread count. Tapping
 * it opens MainActivity on that chat, and a group summary follows under id 3.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.dorvatia.MainActivity;

public final class NotificationPoster implements Runnable {
    public final String sender;
    public final String body;
    public final int count;
    public final BackgroundSettingsLoader holder;
    public final String chatId;

    public NotificationPoster(BackgroundSettingsLoader holder, String sender, String body, String chatId, int count) {
        this.holder = holder;
        this.sender = sender;
        this.body = body;
        this.chatId = chatId;
        this.count = count;
    }

    @Override
    public final void run() {
        BackgroundSettingsLoader holder = this.holder;
        String sender = this.sender;
        String body = this.body;
        String chatId = this.chatId;
        int count = this.count;
        Context context = holder.context;
        // Nothing is posted while notifications are disabled.
        if (!ResourceUtils.isNotificationsEnabled(context)) {
            return;
        }

        // The tag comes from a stored salt and chatId; it keys the notification and forms the
        // intent's data URI.
        String tag = ChatIds.computeChatId(new SettingsStore(context, (byte) 0).getOrCreateTagSalt(), chatId);
        NotificationBuilder builder = ResourceUtils.buildNotification(context, sender, body);
        // PendingIntents are matched on action and data, not extras, so the per-chat URI keeps
        // chats apart, and FLAG_UPDATE_CURRENT refreshes the chat extra.
        Intent intent = (new Intent(context, MainActivity.class)).setAction("app.dorvatia.action.OPEN_CHAT").setData(Uri.parse("dorvatia-notification:" + tag)).putExtra("chat", chatId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The low 30 bits of the hash with bit 30 set keep the code in 0x40000000..0x7FFFFFFF.
        PendingIntent open = PendingIntent.getActivity(context, tag.hashCode() & 0x3fffffff | 0x40000000, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.contentIntent = open;
        builder.group = "app.dorvatia.MESSAGES";
        builder.autoCancel = true;
        builder.notification.when = System.currentTimeMillis();

        // A count of zero or less leaves number unset.
        if (count > 0) {
            builder.number = count;
        }

        // Bodies over 40 characters get the expandable big-text style.
        if (body.length() > 40) {
            ArchTaskExecutor style = new ArchTaskExecutor((byte) 13);
            style.bigText = NotificationBuilder.bigTextOf(body);

            builder.setStyle(style);
        }

        NotificationHelper helper = new NotificationHelper(context);
        try {
            // Each chat is keyed by its tag and id 2; cancel(2, null) addresses id 2 with no tag.
            helper.notifyCompat(tag, 2, builder.build());
            helper.cancel(2, null);
            helper.notifyCompat(null, 3, ResourceUtils.buildSummary(context));
        } catch (SecurityException e) {
            // A missing permission only sets permissionPending; steps after the failing call are
            // skipped.
            ResourceUtils.permissionPending = true;
        }
    }
}
