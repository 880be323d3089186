/*
 * Runs one-time startup for the app's main process. onCreate first works out the process name,
 * from the platform on API 28+ or by trimming /proc/self/cmdline, and returns early in any other
 * process. Under the components lock it then reads the stored screen-off state, advancing its
 * sequence for the clear modes or resetting it for a wipe. A requested or interrupted wipe is
 * finished through a marker file before anything else runs. It then registers a screen-off
 * receiver and a default-network callback, each guarded by a static flag, creates two notification
 * channels and installs the activity tracker.
 */
package app.dorvatia;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.util.ArrayList;

import unnamed.ActivityTracker;
import unnamed.AppUtils;
import unnamed.BooleanUtils;
import unnamed.ChatState;
import unnamed.FileUtils;
import unnamed.Lists;
import unnamed.AppLogger;
import unnamed.NetworkSnapshot;
import unnamed.NetworkStateCallback;
import unnamed.NetworkWatch;
import unnamed.ServiceHelpers;
import unnamed.RequestBuilder;
import unnamed.ScreenMode;
import unnamed.ScreenOffState;
import unnamed.ServiceLocator;
import unnamed.SettingsStore;
import unnamed.TorStatusReceiver;

public final class DorvatiaApp extends Application {

    /**
     * Held weakly so this static field does not keep a finished activity in memory; volatile so a
     * write on one thread is seen by readers on others.
     */
    public static volatile WeakReference<Activity> currentActivity;

    // Tracks live activities so a shutdown can dismiss them.
    public static final ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();

    public static final ArrayList observers = new ArrayList<>();

    @Override
    public final void onCreate() {
        super.onCreate();

        String processName;
        // From API 28 the platform reports the process name directly. Older versions fall back to
        // the kernel's command line for this process.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            try {
                // The command line file separates arguments with NUL bytes and usually ends with
                // one, so the raw text is trimmed before it is compared with the package name.
                String cmdline = FileUtils.readText(new File("/proc/self/cmdline"));
                int end = cmdline.length() - 1;
                int start = 0;
                // The loop first moves start forward past trimmable characters, then moves end
                // backward; startFound picks which end is examined. Example: " app.x\0" (length 7)
                // gives start 1 and end 5, so the name becomes "app.x".
                boolean startFound = false;
                // Trim spaces, control characters and NULs from both ends
                while (start <= end) {
                    char ch = cmdline.charAt(!startFound ? start : end);
                    // A character is kept only when it compares above 32 and is not NUL, so spaces
                    // and control characters count as trimmable.
                    boolean trimmable = !(BooleanUtils.compare(ch, 32) > 0 && ch != '\0');
                    if (!startFound) {
                        if (!trimmable) {
                            startFound = true;
                            continue;
                        }
                        start++;
                        continue;
                    }
                    if (!trimmable) {
                        break;
                    }
                    end--;
                }
                // If every character is trimmable, or the file is empty, start ends at end + 1 and
                // the result is "". That never equals the package name, so initialisation is
                // skipped.
                processName = cmdline.subSequence(start, end + 1).toString();
            } catch (Exception e) {
                // If the file cannot be read, the process is taken to be the main one, so
                // initialisation still runs.
                processName = getPackageName();
            }
        }

        // Only the main process runs the initialisation below.
        if (!BooleanUtils.equal(processName, getPackageName())) {
            return;
        }

        RequestBuilder components = ServiceLocator.INSTANCE.getComponents(this);
        boolean wipeRequested;
        // The read-modify-write of the stored state runs under the shared components lock so other
        // code holding that lock cannot interleave with it.
        synchronized (components) {
            SettingsStore settings = (SettingsStore) components.settingsStore;
            ScreenOffState panicState = settings.getSyncState();
            ScreenMode screenMode = panicState.mode;
            if (screenMode == ScreenMode.CLEAR_READ || screenMode == ScreenMode.CLEAR_ALL) {
                // For the clear modes the state is rewritten with the sequence advanced by one
                // (stored 4 becomes 5), and no wipe is requested.
                long seq = panicState.seq + 1L;
                settings.setSyncState(ScreenOffState.copy(panicState, null, seq, seq, 1));
                wipeRequested = false;
            } else if (screenMode == ScreenMode.WIPE) {
                // Reset the stored state; the wipe itself runs below through the marker file.
                SharedPreferences.Editor editor = settings.preferences.edit();
                editor.putString("mode", "off");
                editor.putLong("pending", 0L);
                editor.putLong("seq", 0L);
                // commit writes synchronously, so the reset is on disk before the marker file
                // below is created.
                editor.commit();
                wipeRequested = true;
            } else {
                wipeRequested = false;
            }
        }
        // The marker is written after the stored mode is reset. The wipe runs now as requested, and
        // the marker runs it again on a later start if this one is cut short.
        if (wipeRequested) {
            try {
                FileUtils.writeText(new File(getDataDir(), "wipe-pending"), "1");
            } catch (Exception e) {
                // A failed marker write is only logged. The wipe below still runs now because
                // wipeRequested is true.
                AppLogger.log("Wiper", "cannot write wipe marker: " + e.getClass().getSimpleName());
            }
        }

        File wipeMarker = new File(getDataDir(), "wipe-pending");
        // A marker left by an earlier start that was cut short triggers the same wipe even when
        // nothing is requested now.
        if (wipeRequested || wipeMarker.exists()) {
            // Finish a pending wipe before any other code reads secure state.
            try {
                // AndroidKeyStore is loaded with a null parameter before use. A failed delete is
                // logged and the wipe goes on.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                keyStore.deleteEntry("dorvatia_vault_wrap_v1");
            } catch (Exception e) {
                AppLogger.logger.log('W', "BiometricUnlock", "keystore delete failed: " + e.getClass().getSimpleName());
            }
            // File.delete returns false rather than throwing when the file is missing; the result
            // is not checked.
            new File(getNoBackupFilesDir(), "biometric-vault-key.bin").delete();
            ChatState.instance.clear(this);
            AppUtils.wipeAppData(this, /* includePrefs = */ true);
            // The marker is removed last, so a process that dies mid-wipe repeats the whole wipe
            // on its next start.
            wipeMarker.delete();
        }

        // Register the screen-off receiver once per process.
        synchronized (ServiceLocator.INSTANCE) {
            // SCREEN_OFF is delivered only to receivers registered at runtime, which is why it is
            // registered here in code.
            if (ServiceLocator.screenOffReceiver == null) {
                TorStatusReceiver receiver = new TorStatusReceiver((byte) 0);
                ServiceHelpers.registerReceiverCompat(getApplicationContext(), receiver,
                        new IntentFilter("android.intent.action.SCREEN_OFF"));
                ServiceLocator.screenOffReceiver = receiver;
            }
        }

        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) {
            // The connection channel uses minimum importance and VISIBILITY_SECRET, so it stays
            // off the lock screen. The messages channel uses high importance with
            // VISIBILITY_PRIVATE, so the lock screen shows only a redacted form.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "connection",
                    getString(R.string.channel_service_name),
                    NotificationManager.IMPORTANCE_MIN);
            serviceChannel.setDescription(getString(R.string.channel_service_desc));
            serviceChannel.setShowBadge(false);
            serviceChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_SECRET);

            NotificationChannel messagesChannel = new NotificationChannel(
                    "messages",
                    getString(R.string.channel_messages_name),
                    NotificationManager.IMPORTANCE_HIGH);
            messagesChannel.setDescription(getString(R.string.channel_messages_desc));
            messagesChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);

            nm.createNotificationChannels(Lists.listOf(new NotificationChannel[] {serviceChannel, messagesChannel}));
        }

        // Publish the current network once and register the default-network callback.
        synchronized (NetworkWatch.lock) {
            if (!NetworkWatch.registered) {
                ConnectivityManager connectivityManager = getApplicationContext().getSystemService(ConnectivityManager.class);
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        RequestBuilder networkState = NetworkWatch.state;
                        // snapshot stays null when there is no active network or its capabilities
                        // are unavailable, and null is published as the state.
                        NetworkSnapshot snapshot = null;
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            if (capabilities != null) {
                                snapshot = new NetworkSnapshot(
                                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL));
                            }
                        }
                        // The current state is published before the callback is registered, so
                        // readers have a value before the first callback arrives.
                        networkState.update(activeNetwork, snapshot);
                        connectivityManager.registerDefaultNetworkCallback(new NetworkStateCallback());
                        // The flag is set only after both steps succeed; an exception leaves it
                        // false.
                        NetworkWatch.registered = true;
                    } catch (Exception e) {
                        AppLogger.logger.log('W', "NetworkWatch",
                                "network callback unavailable: " + e.getClass().getSimpleName());
                    }
                }
            }
        }

        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
