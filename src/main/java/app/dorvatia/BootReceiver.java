package app.dorvatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.ChatIds;
import unnamed.BooleanUtils;
import unnamed.ServiceRunner;
import unnamed.ResourceUtils;
import unnamed.PatternRegex;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Mode 0 is MODE_PRIVATE. Until the keys are written, enabled and restart_watch read as
        // true, start_at_boot and want_running as false.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("background", 0);
        boolean enabled = prefs.getBoolean("enabled", true);
        boolean startAtBoot = prefs.getBoolean("start_at_boot", false);
        boolean restartWatch = prefs.getBoolean("restart_watch", true);
        boolean wantRunning = prefs.getBoolean("want_running", false);
        PatternRegex namePattern = ChatIds.namePattern;
        // Start only on BOOT_COMPLETED with enabled and start_at_boot set, or on
        // MY_PACKAGE_REPLACED with enabled and want_running set; any other or null action does
        // nothing.
        if (!(BooleanUtils.equal(intent != null ? intent.getAction() : null, "android.intent.action.BOOT_COMPLETED") ? !(enabled && startAtBoot) : !(BooleanUtils.equal(intent != null ? intent.getAction() : null, "android.intent.action.MY_PACKAGE_REPLACED") && enabled && wantRunning))) {
            boolean running = DorvatiaService.running;
            // No second start when ServiceRunner already reports it running.
            if (!ServiceRunner.isRunning(context)) {
                ServiceRunner.tryStart(context);
            }
        }
    }
}
