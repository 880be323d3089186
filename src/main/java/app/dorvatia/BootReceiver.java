/*
 * Starts the background service after a boot or an app update, when the saved settings ask for it
 * and it is not running yet. Three flags from the "background" preferences decide this, and the
 * broadcast action picks which of them must hold.
 */
package app.dorvatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.BooleanUtils;
import unnamed.ServiceRunner;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Until the keys are written, enabled reads as true, start_at_boot and want_running as
        // false.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("background", Context.MODE_PRIVATE);
        boolean enabled = prefs.getBoolean("enabled", true);
        boolean startAtBoot = prefs.getBoolean("start_at_boot", false);
        boolean wantRunning = prefs.getBoolean("want_running", false);
        // On BOOT_COMPLETED the service starts only if enabled and start_at_boot are both true. On
        // MY_PACKAGE_REPLACED it starts only if enabled and want_running are true. Any other
        // action, or a null intent, starts nothing.
        if (!(BooleanUtils.equal(intent != null ? intent.getAction() : null, "android.intent.action.BOOT_COMPLETED") ? !(enabled && startAtBoot) : !(BooleanUtils.equal(intent != null ? intent.getAction() : null, "android.intent.action.MY_PACKAGE_REPLACED") && enabled && wantRunning))) {
            if (!ServiceRunner.isRunning(context)) {
                ServiceRunner.tryStart(context);
            }
        }
    }
}
