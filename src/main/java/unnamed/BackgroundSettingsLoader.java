package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.dorvatia.DorvatiaService;

/**
 * Reads the background-run settings and device state into one BackgroundStatus.
 */
public final class BackgroundSettingsLoader {
    public final Context context;

    public final Handler handler;

    /**
     * Mode 1 keeps the given context, and any other value stores its application context. Both
     * handlers post to the main thread.
     */
    public BackgroundSettingsLoader(Context context, byte mode) {
        switch (mode) {
            case 1:
                this.context = context;
                this.handler = new Handler(Looper.getMainLooper());
                return;
            default:
                this.context = context.getApplicationContext();
                this.handler = new Handler(Looper.getMainLooper());
                return;
        }
    }

    public final BackgroundStatus loadSettings() {
        Context contextApplicationContext = this.context;
        SharedPreferences pref = contextApplicationContext.getApplicationContext().getSharedPreferences("background", 0);
        // Defaults: enabled and restart_watch are true, and start_at_boot is false.
        boolean enabled = pref.getBoolean("enabled", true);
        boolean startAtBoot = pref.getBoolean("start_at_boot", false);
        boolean restartWatch = pref.getBoolean("restart_watch", true);
        boolean wantRunning = pref.getBoolean("want_running", false);
        Context context2 = this.context;
        // Notifications count as allowed only if permitted, enabled and the "messages" channel is not muted
        boolean hasNotificationPermission;
        // From API 33 the POST_NOTIFICATIONS grant is required; older versions check only the
        // app-wide switch and the channel.
        if (Build.VERSION.SDK_INT >= 33 && ResourceUtils.checkSelfPermission(context2, "android.permission.POST_NOTIFICATIONS") != 0) {
            hasNotificationPermission = false;
        } else if (!new NotificationHelper(context2).notificationManager.areNotificationsEnabled()) {
            hasNotificationPermission = false;
        } else {
            NotificationChannel incoming = null;
            NotificationManager kind = (NotificationManager) context2.getSystemService(NotificationManager.class);
            if (kind != null) {
                incoming = kind.getNotificationChannel("messages");
            }
            // A missing channel or a missing NotificationManager counts as allowed. Only
            // importance 0 blocks.
            if (incoming == null || incoming.getImportance() != 0) {
                hasNotificationPermission = true;
            } else {
                hasNotificationPermission = false;
            }
        }
        Context context3 = this.context;
        PowerManager kind2 = (PowerManager) context3.getSystemService(PowerManager.class);
        // A missing PowerManager reads as not ignoring battery optimizations.
        boolean ignoringBattery = kind2 != null && kind2.isIgnoringBatteryOptimizations(context3.getPackageName());
        String str = "other";
        // A match on either the manufacturer or the brand is enough. Everything else is reported
        // as "other".
        if (StringReplacer.matches(Build.MANUFACTURER, "samsung") || StringReplacer.matches(Build.BRAND, "samsung")) {
            str = "samsung";
        }
        boolean serviceRunning = DorvatiaService.running;
        // The running flag is read again here instead of using serviceRunning.
        return new BackgroundStatus(enabled, startAtBoot, restartWatch, hasNotificationPermission, ignoringBattery, str, DorvatiaService.running);
    }
}
