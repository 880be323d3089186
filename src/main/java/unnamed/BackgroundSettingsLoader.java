/*
 * Gathers the user's background-run preferences and the device's current state into one
 * BackgroundStatus snapshot. The constructor picks which Context to keep and creates a Handler on
 * the main looper. loadSettings reads the "background" preferences, works out whether
 * notifications can be shown, checks the battery-optimisation exemption and the maker, and adds
 * DorvatiaService.running. Nothing is cached, so each call reflects the state at that moment.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.dorvatia.DorvatiaService;

public final class BackgroundSettingsLoader {
    public final Context context;

    public final Handler handler;

    /**
     * Mode 1 keeps the given context as it is; any other value stores its application context
     * instead. Both branches bind the handler to the main looper.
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

    /**
     * Missing keys fall back to these defaults: enabled true, start_at_boot false, restart_watch
     * true, want_running false.
     */
    public final BackgroundStatus loadSettings() {
        SharedPreferences pref = this.context.getApplicationContext().getSharedPreferences("background", Context.MODE_PRIVATE);
        boolean enabled = pref.getBoolean("enabled", true);
        boolean startAtBoot = pref.getBoolean("start_at_boot", false);
        boolean restartWatch = pref.getBoolean("restart_watch", true);
        boolean wantRunning = pref.getBoolean("want_running", false);
        Context context = this.context;
        // Notifications count as allowed only if permitted, enabled and the "messages" channel is not muted
        boolean hasNotificationPermission;
        // From API 33 on, the runtime POST_NOTIFICATIONS permission is checked first. Below that
        // level the test is skipped, and only the app-wide notification setting and the channel
        // are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ResourceUtils.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            hasNotificationPermission = false;
        } else if (!new NotificationHelper(context).notificationManager.areNotificationsEnabled()) {
            hasNotificationPermission = false;
        } else {
            NotificationChannel channel = null;
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                channel = notificationManager.getNotificationChannel("messages");
            }
            // A missing channel or a missing NotificationManager counts as allowed. Only
            // IMPORTANCE_NONE blocks.
            if (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                hasNotificationPermission = true;
            } else {
                hasNotificationPermission = false;
            }
        }
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        // A missing PowerManager counts as not exempt from battery optimisation.
        boolean ignoringBattery = powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        String vendor = "other";
        // Either the manufacturer or the brand matching is enough to report "samsung"; every other
        // device reports "other".
        if (StringReplacer.matches(Build.MANUFACTURER, "samsung") || StringReplacer.matches(Build.BRAND, "samsung")) {
            vendor = "samsung";
        }
        return new BackgroundStatus(enabled, startAtBoot, restartWatch, hasNotificationPermission, ignoringBattery, vendor, DorvatiaService.running);
    }
}
