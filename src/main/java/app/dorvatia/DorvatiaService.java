/*
 * Runs the foreground service that keeps the connection alive and owns its lifecycle. onCreate
 * promotes itself to the foreground, or stops and may post a restart notification if that fails.
 * It then marks itself running, registers its listener and starts the Tor side once per process
 * through ListenerRegistry's static fields. When background running is enabled and wanted, it also
 * arms a 15-minute watchdog alarm. onStartCommand handles the QUIT action, re-promotes the service
 * and chooses sticky or non-sticky restart. shutdown and onDestroy undo this setup, and
 * WatchdogReceiver reads the static running flag to choose between re-arming and restarting.
 */
package app.dorvatia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.torproject.jni.TorService;

import unnamed.BooleanUtils;
import unnamed.CollectionUtils;
import unnamed.SwitchSupplier;
import unnamed.DispatchTask;
import unnamed.ExitPolicy;
import unnamed.Api29Impl;
import unnamed.TargetRunnable;
import unnamed.ListenerRegistry;
import unnamed.LoadState;
import unnamed.AppLogger;
import unnamed.NotificationHelper;
import unnamed.ServiceHelpers;
import unnamed.PrefsState;
import unnamed.ServiceSession;
import unnamed.SettingsStore;
import unnamed.ShutdownRunnable;
import unnamed.ConnectionState;
import unnamed.DownloadCallback;
import unnamed.PtHolder;
import unnamed.UnknownRequestException;
import unnamed.WebViewManager;

/**
 * Foreground service that keeps the Tor connection running.
 */
public final class DorvatiaService extends Service {
    /**
     * Set true only after a successful foreground promotion in onCreate and cleared in onDestroy.
     * Read by onStartCommand and by WatchdogReceiver.
     */
    public static volatile boolean running;

    public ServiceSession session;

    public SettingsStore prefs;

    public long lastRestartTime;

    public int retryCount;

    /**
     * Every runnable in this class is posted to the main thread through this handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These three objects are created once per instance, so onDestroy can remove exactly the
     * listener and runnable this instance added and can compare the control listener by identity.
     */
    public final DownloadCallback torListener = new DownloadCallback(this, (byte) 6);

    public final SwitchSupplier controlListener = new SwitchSupplier(this, (byte) 6);

    public final TargetRunnable keepAliveRunnable = new TargetRunnable(this, (byte) 10);

    // Promotes the service to the foreground; returns false if that failed.
    public final boolean startForegroundSafely() {
        try {
            int sdk = Build.VERSION.SDK_INT;
            int type = 0;
            // From API 34 the special-use type is passed. Below that, type stays 0.
            if (sdk >= 34) {
                type = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
            }
            Notification notification = ServiceHelpers.buildNotification(this, ListenerRegistry.state);
            if (sdk >= 34) {
                Api29Impl.startForegroundWithTypes(this, notification, type);
            } else if (sdk >= 29) {
                Api29Impl.startForegroundCompat(this, notification, type);
            } else {
                // Before API 29 the notification is shown under id 1.
                startForeground(1, notification);
            }
            return true;
        } catch (Exception e) {
            // The failure is logged and reported as false. onCreate stops the service on false,
            // while onStartCommand ignores the result.
            AppLogger.log("DorvatiaService", "startForeground failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    public final void shutdown() {
        // Writes Boolean.FALSE through the same call that onCreate uses with TRUE, so the stored
        // value follows the service going down.
        SettingsStore.updateSettings$default(prefs, null, null, null, Boolean.FALSE, 7);
        // Cancel the watchdog alarm if one is armed.
        Context applicationContext = getApplicationContext();
        Intent intent = new Intent(applicationContext, WatchdogReceiver.class).setAction("app.dorvatia.action.WATCHDOG");
        // FLAG_NO_CREATE returns null when no matching intent exists, so cancelling never creates
        // one. Request code 2 and the action must match the ones used when arming.
        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 2, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (broadcast != null) {
            AlarmManager alarmManager = applicationContext.getSystemService(AlarmManager.class);
            if (alarmManager != null) {
                alarmManager.cancel(broadcast);
            }
            // The PendingIntent itself is also cancelled, so later FLAG_NO_CREATE lookups find
            // nothing.
            broadcast.cancel();
        }
        ListenerRegistry.stop();
        WebViewManager.tearDown();
        // Iterating over a copy keeps changes to the shared list during the loop from disturbing
        // it. Entries whose activity was already collected are skipped.
        for (WeakReference<Activity> ref : CollectionUtils.copyOf(DorvatiaApp.activityRefs)) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finishAndRemoveTask();
            }
        }
        DorvatiaApp.activityRefs.clear();
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        // ShutdownRunnable is posted 500 ms after stopSelf, on the main thread.
        mainHandler.postDelayed(new ShutdownRunnable((byte) 1), 500L);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        prefs = new SettingsStore(this, (byte) 0);
        // If promotion fails, running stays false. A restart notification is posted only when both
        // settings flags are set.
        if (!startForegroundSafely()) {
            PrefsState state = prefs.getSettings();
            if (state.enabled && state.wantRunning) {
                ServiceHelpers.postRestartNotification(this);
            }
            stopSelf();
            return;
        }
        running = true;
        SettingsStore.updateSettings$default(prefs, null, null, null, Boolean.TRUE, 7);
        new NotificationHelper(this).cancel(4, null);
        ListenerRegistry registry = ListenerRegistry.INSTANCE;
        // Added on every onCreate and removed in onDestroy, so each instance registers its
        // listener exactly once.
        ListenerRegistry.listeners.add(torListener);
        startTor:
        {
            // The static started flag limits Tor startup to one run per process across service
            // instances. It is set before the torrc write, so it stays true even when the block is
            // left early.
            if (!ListenerRegistry.started) {
                Context applicationContext = getApplicationContext();
                ListenerRegistry.appContext = applicationContext;
                ListenerRegistry.started = true;
                ListenerRegistry.stopping = false;
                ListenerRegistry.startTime = System.currentTimeMillis();
                ListenerRegistry.settingsStore = new SettingsStore(applicationContext, (byte) 2);
                ListenerRegistry.loadEntries(applicationContext);
                ListenerRegistry.ptManager = new PtHolder(applicationContext);
                registry.setState(new ConnectionState(LoadState.STARTING, 0,
                        applicationContext.getString(R.string.tor_starting), null, 24));
                try {
                    ListenerRegistry.writeTorrc(applicationContext);
                } catch (Exception e) {
                    AppLogger.log("TorManager", "cannot write torrc: " + e.getClass().getSimpleName());
                    ListenerRegistry.reportError(registry,
                            applicationContext.getString(R.string.tor_failed) + " (cannot write its settings file)", null, 2);
                    // Leaving the block skips receiver registration and binding, but the
                    // keep-alive post and the watchdog below still run.
                    break startTor;
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("org.torproject.android.intent.action.STATUS");
                filter.addAction("org.torproject.android.intent.action.ERROR");
                // The status and error receiver is registered before binding, so broadcasts sent
                // while TorService starts are not missed.
                ServiceHelpers.registerReceiverCompat(applicationContext, ListenerRegistry.receiver, filter);
                // bindService returns false when the service cannot be bound, and that is reported
                // as an error. BIND_AUTO_CREATE creates TorService for as long as the binding
                // exists.
                if (!applicationContext.bindService(new Intent(applicationContext, TorService.class),
                        ListenerRegistry.serviceConnection, Context.BIND_AUTO_CREATE)) {
                    ListenerRegistry.reportError(registry,
                            applicationContext.getString(R.string.tor_failed) + " (service not available)", null, 2);
                }
            }
        }
        // A newer instance overwrites this; onDestroy clears it only if it still holds this
        // instance's listener.
        WebViewManager.controlListener = controlListener;
        mainHandler.post(keepAliveRunnable);
        PrefsState prefsSettings = prefs.getSettings();
        if (prefsSettings.enabled && prefsSettings.wantRunning) {
            // Arm the watchdog alarm 15 minutes out.
            Context applicationContext = getApplicationContext();
            AlarmManager alarmManager = applicationContext.getSystemService(AlarmManager.class);
            if (alarmManager != null) {
                Intent intent = new Intent(applicationContext, WatchdogReceiver.class)
                        .setAction("app.dorvatia.action.WATCHDOG");
                // FLAG_UPDATE_CURRENT reuses the intent with request code 2 and the same action.
                // Setting an alarm with the same PendingIntent replaces the earlier one, so only
                // one watchdog is ever pending.
                PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 2, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (broadcast != null) {
                    // 900000 ms is 15 minutes on the boot-time clock, so wall-clock changes do not
                    // shift it. The alarm wakes the device and may fire while it is idle.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 900000L, broadcast);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        running = false;
        ListenerRegistry.listeners.remove(torListener);
        // Only clear the listener if it is still ours.
        if (WebViewManager.controlListener == controlListener) {
            WebViewManager.controlListener = null;
        }
        // Drops any pending keep-alive posts so none runs after the service is destroyed.
        mainHandler.removeCallbacks(keepAliveRunnable);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which yields a null action and is therefore not
        // treated as QUIT.
        if (BooleanUtils.equal(intent != null ? intent.getAction() : null, "app.dorvatia.action.QUIT")) {
            shutdown();
            return START_NOT_STICKY;
        }
        // running is false when onCreate could not go foreground, so this start is dropped.
        if (!running) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Promotion is repeated on each start command. Its result is ignored here.
        startForegroundSafely();
        mainHandler.post(keepAliveRunnable);
        PrefsState prefsSettings = prefs.getSettings();
        // The system recreates the service after it is killed only while the enabled setting is
        // on.
        return prefsSettings.enabled ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        try {
            // The exit policy depends only on the enabled setting: on keeps the service running,
            // off shuts it down.
            boolean onByUser = prefs.getSettings().enabled;
            ExitPolicy policy = onByUser ? ExitPolicy.KEEP_RUNNING : ExitPolicy.QUIT;
            if (policy == ExitPolicy.KEEP_RUNNING) {
                // Ask the page to lock itself.
                JSONObject json = new JSONObject().put("t", "lock");
                String message = BooleanUtils.toJsonString(json);
                // The message {"t":"lock"} is posted to the WebView's handler before the
                // keep-alive runnable is re-posted.
                WebViewManager.mainHandler.post(new DispatchTask(message, (byte) 2));
            }
            switch (policy) {
                case KEEP_RUNNING:
                    mainHandler.post(keepAliveRunnable);
                    break;
                case QUIT:
                    shutdown();
                    break;
                default:
                    throw new UnknownRequestException();
            }
            super.onTaskRemoved(rootIntent);
        } catch (Throwable thrown) {
            // Any throwable, including the checked JSONException from put, is rethrown unchanged
            // without being declared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is. The
        // return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
