/*
 * Handles the watchdog alarm armed by DorvatiaService. It reads the enabled and want_running flags
 * straight from the "background" preferences and checks the service's static running flag. If
 * background running is not both enabled and wanted, it cancels the alarm. Otherwise it re-arms
 * the alarm, and if the service is not running it also tries to start it, posting a restart
 * notification if the start fails. Broadcasts with any other action are ignored.
 */
package app.dorvatia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.BooleanUtils;
import unnamed.ServiceHelpers;
import unnamed.RestartPolicy;
import unnamed.ServiceRunner;
import unnamed.UnknownRequestException;

/**
 * Handles the watchdog alarm: disarms it, re-arms it, or restarts the service.
 */
public final class WatchdogReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BooleanUtils.equal(intent != null ? intent.getAction() : null, "app.dorvatia.action.WATCHDOG")) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("background", Context.MODE_PRIVATE);
            // With an empty store, enabled defaults to true and want_running to false, so the
            // decision is DISARM.
            boolean enabled = sharedPreferences.getBoolean("enabled", true);
            boolean wantRunning = sharedPreferences.getBoolean("want_running", false);

            boolean running = DorvatiaService.running;
            // Example: enabled true and want_running true give REARM while the service is running
            // and RESTART while it is not. Any other combination gives DISARM.
            RestartPolicy decision = enabled && wantRunning
                    ? (running ? RestartPolicy.REARM : RestartPolicy.RESTART)
                    : RestartPolicy.DISARM;
            switch (decision) {
                case DISARM: {
                    Context ctx = context.getApplicationContext();
                    PendingIntent watchdogIntent = ServiceRunner.watchdogIntent(ctx, false);
                    if (watchdogIntent != null) {
                        AlarmManager alarmManager = ctx.getSystemService(AlarmManager.class);
                        if (alarmManager != null) {
                            alarmManager.cancel(watchdogIntent);
                        }
                        // As in shutdown, the PendingIntent is cancelled too, so later lookups no
                        // longer find it.
                        watchdogIntent.cancel();
                    }
                    return;
                }
                case REARM:
                    ServiceRunner.scheduleWatchdog(context);
                    return;
                case RESTART:
                    // The alarm is re-armed before the start attempt, so a failed start is retried
                    // at the next alarm as well as through the notification.
                    ServiceRunner.scheduleWatchdog(context);
                    // If the direct start fails, the restart goes through ServiceHelpers
                    // instead.
                    if (!ServiceRunner.tryStart(context)) {
                        ServiceHelpers.postRestartNotification(context);
                    }
                    return;
                default:
                    throw new UnknownRequestException();
            }
        }
    }
}
