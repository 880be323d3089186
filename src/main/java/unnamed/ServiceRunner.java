/*
 * Static entry points around the foreground service. isRunning reads a static flag, and tryStart
 * reports a refused start as false instead of throwing. The remaining helpers arm the watchdog
 * alarm, using a pending intent from watchdogIntent that serves both arming and lookup, so both
 * see the same identity.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Trace;

import app.dorvatia.DorvatiaService;
import app.dorvatia.WatchdogReceiver;

/**
 * Starting the service and arming its watchdog alarm.
 */
public abstract class ServiceRunner {

    public static boolean isRunning(Context context) {
        // The answer comes from the service class's static running flag, so it reflects this
        // process only.
        return DorvatiaService.running;
    }

    /**
     * Starts the service in the foreground. False when Android refuses, as it may from the
     * background.
     */
    public static boolean tryStart(Context context) {
        try {
            // From Android 8 on, the started service must call startForeground soon after it
            // starts.
            context.startForegroundService(new Intent(context, DorvatiaService.class));
            return true;
        } catch (Exception e) {
            AppLogger.log("DorvatiaService", "cannot start service: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * The watchdog alarm's intent: request code 2 and the WATCHDOG action. Without create it only
     * looks up an existing one (FLAG_NO_CREATE) and may return null.
     */
    public static PendingIntent watchdogIntent(Context context, boolean create) {
        // The application context is used, so the pending intent does not depend on which
        // component asks for it.
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, WatchdogReceiver.class).setAction("app.dorvatia.action.WATCHDOG");
        // Creation and lookup differ only in FLAG_UPDATE_CURRENT versus FLAG_NO_CREATE. The
        // intent, action and request code must stay identical in both, or a lookup will miss the
        // armed alarm.
        int flags = create ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(app, 2, intent, flags);
    }

    /** Arms the alarm 15 minutes from now, also during Doze; an armed one is replaced. */
    public static void scheduleWatchdog(Context context) {
        AlarmManager alarmManager = context.getApplicationContext().getSystemService(AlarmManager.class);
        PendingIntent intent = watchdogIntent(context, true);
        // Arming is skipped without an error when either the alarm service or the intent is
        // missing.
        if (alarmManager != null && intent != null) {
            // ELAPSED_REALTIME_WAKEUP counts from boot, including time asleep, and wakes the
            // device when the alarm fires; 900000 ms is 15 x 60 x 1000.
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 900000L, intent);
        }
    }

    /** Opens a trace section; Trace.endSection closes it. */
    public static void beginSection(String name) {
        // Trace sections nest per thread, so endSection must be called on the same thread.
        Trace.beginSection(name);
    }

    /** The index of a power-of-two size (or inset type) among 1, 2, 4 ...: 1 gives 0, 512 gives 9. */
    public static int indexForSize(int size) {
        // This counts trailing zero bits, so a size that is not a power of two gives the index of
        // its lowest set bit (12 gives 2), and 0 gives 32.
        return Integer.numberOfTrailingZeros(size);
    }
}
