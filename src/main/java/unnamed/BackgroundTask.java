/*
 * Runs one of several small background jobs, chosen by the kind byte, reading its inputs from the
 * untyped state and payload fields that the constructors fill. Kinds 0 and 1 tidy message
 * notifications. Kind 1 also schedules or cancels a repeating watchdog alarm and asks the running
 * service to refresh. Kinds 2 and 4 pass a callback on to a dispatched action, kind 3 opens a
 * settings page, kind 5 wipes app data and kind 6 removes the biometric vault key. Kind 7 locks
 * the UI if it is not already locked, and any other kind delivers a typeface. The casts in each
 * branch must match the objects the creator passed, or run throws ClassCastException.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import app.dorvatia.MainActivity;
import app.dorvatia.DorvatiaService;
import app.dorvatia.WatchdogReceiver;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {

    /**
     * The meaning of payload and state depends on kind: for example a chat id string for kind 0, a
     * PrefsState for kind 1, a MainActivity for kind 7 and a Typeface for the default branch.
     */
    public final Object payload;
    public final Object state;
    public final byte kind;

    /**
     * Constructor for jobs whose state is a BackgroundSettingsLoader; note that the argument order
     * is payload first, the reverse of the other constructor.
     */
    public BackgroundTask(Object payload, BackgroundSettingsLoader backgroundSettingsLoader, byte kind) {
        this.kind = kind;
        this.payload = payload;
        this.state = backgroundSettingsLoader;
    }

    public BackgroundTask(Object state, Object payload, byte kind) {
        this.kind = kind;
        this.state = state;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // index and messageCount are used only by kind 0.
        int index = 0;
        int messageCount = 0;
        switch (this.kind) {
            case 0:
                BackgroundSettingsLoader backgroundSettingsLoader = (BackgroundSettingsLoader) this.state;
                String chatId = (String) this.payload;
                Context context = backgroundSettingsLoader.context;
                // getClass() is called only to fail fast with NullPointerException if the loader
                // has no context.
                context.getClass();
                NotificationHelper notificationHelper = new NotificationHelper(context);
                // With no chat id, only the untagged id-2 notification is cancelled, and the id-3
                // notification is left as it is.
                if (chatId == null) {
                    notificationHelper.cancel(2, null);
                    return;
                }
                // Android matches a cancel by both id and tag, so the tag must be derived from the
                // chat id and the SettingsStore salt exactly as when the notification was posted,
                // or nothing is cancelled.
                notificationHelper.cancel(2, ChatIds.computeChatId(new SettingsStore(context, (byte) 0).getOrCreateTagSalt(), chatId));
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // A missing NotificationManager or a null result is treated as no active
                // notifications.
                StatusBarNotification[] activeNotifications = notificationManager != null ? notificationManager.getActiveNotifications() : null;
                if (activeNotifications == null) {
                    activeNotifications = new StatusBarNotification[0];
                }
                int length = activeNotifications.length;
                while (index < length) {
                    StatusBarNotification shown = activeNotifications[index];
                    // Counts the id-2 notifications in the messages group that still carry a tag,
                    // which are the chats still shown.
                    if (ObjectUtil.areEqual(shown.getNotification().getGroup(), "app.dorvatia.MESSAGES") && shown.getId() == 2 && shown.getTag() != null) {
                        messageCount++;
                    }
                    index++;
                }
                // While any remain, the id-3 notification stays; only when the count is zero is it
                // cancelled too.
                if (messageCount != 0) {
                    return;
                }
                notificationHelper.cancel(3, null);
                return;
            case 1:
                PrefsState prefsState = (PrefsState) this.payload;
                BackgroundSettingsLoader settingsLoader = (BackgroundSettingsLoader) this.state;
                // When the feature is disabled, every shown notification with id 2 or 3 is
                // cancelled, whatever its tag or group.
                if (!prefsState.enabled) {
                    Context loaderContext = settingsLoader.context;
                    loaderContext.getClass();
                    NotificationHelper helper = new NotificationHelper(loaderContext);
                    NotificationManager manager = loaderContext.getSystemService(NotificationManager.class);
                    StatusBarNotification[] shownNotifications = manager != null ? manager.getActiveNotifications() : null;
                    if (shownNotifications == null) {
                        shownNotifications = new StatusBarNotification[0];
                    }
                    // Matches are gathered first and cancelled afterwards, so the scan over the
                    // snapshot stays separate from the cancels.
                    ArrayList toCancel = new ArrayList();
                    int count = shownNotifications.length;
                    for (int position = 0; position < count; position++) {
                        StatusBarNotification candidate = shownNotifications[position];
                        if (candidate.getId() == 2 || candidate.getId() == 3) {
                            toCancel.add(candidate);
                        }
                    }
                    Iterator it = toCancel.iterator();
                    while (it.hasNext()) {
                        StatusBarNotification cancelled = (StatusBarNotification) it.next();
                        helper.cancel(cancelled.getId(), cancelled.getTag());
                    }
                }
                // There are three outcomes. If the feature is enabled, wanted and the service is
                // running, the watchdog is rescheduled. If it is disabled, the alarm is cancelled.
                // If it is enabled but not wanted, or the service is not running, any existing
                // alarm is left untouched.
                if (!prefsState.enabled || !prefsState.wantRunning || !DorvatiaService.running) {
                    if (!prefsState.enabled) {
                        Context loaderContext = settingsLoader.context;
                        loaderContext.getClass();
                        Context applicationContext = loaderContext.getApplicationContext();
                        applicationContext.getClass();
                        AlarmManager alarmManager = applicationContext.getSystemService(AlarmManager.class);
                        Intent watchdogIntent = new Intent(applicationContext, WatchdogReceiver.class).setAction("app.dorvatia.action.WATCHDOG");
                        // FLAG_NO_CREATE only finds an existing intent and returns null if none
                        // was scheduled. Request code 2 and the action must match the scheduling
                        // call below.
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(applicationContext, 2, watchdogIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                        // Both the alarm and the PendingIntent itself are cancelled, so a later
                        // FLAG_NO_CREATE lookup also returns null.
                        if (alarmIntent != null && alarmManager != null) {
                            alarmManager.cancel(alarmIntent);
                        }
                        if (alarmIntent != null) {
                            alarmIntent.cancel();
                        }
                    }
                } else {
                    Context loaderContext = settingsLoader.context;
                    loaderContext.getClass();
                    Context applicationContext = loaderContext.getApplicationContext();
                    AlarmManager alarmManager = applicationContext.getSystemService(AlarmManager.class);
                    if (alarmManager != null) {
                        Intent watchdogIntent = new Intent(applicationContext, WatchdogReceiver.class).setAction("app.dorvatia.action.WATCHDOG");
                        // FLAG_UPDATE_CURRENT reuses the same intent, so rescheduling replaces the
                        // alarm instead of adding one.
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(applicationContext, 2, watchdogIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        // 900000 ms is 15 minutes from now, and setAndAllowWhileIdle lets it fire
                        // during Doze.
                        if (alarmIntent != null) {
                            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 900000, alarmIntent);
                        }
                    }
                }
                // The refresh is sent whenever the service flag is set, independent of the alarm
                // branch above, including just after the feature was disabled.
                if (DorvatiaService.running) {
                    Context loaderContext = settingsLoader.context;
                    loaderContext.getClass();
                    try {
                        loaderContext.startService(new Intent(loaderContext, DorvatiaService.class).setAction("app.dorvatia.action.REFRESH"));
                        return;
                    } catch (IllegalStateException e) {
                        AppLogger.logger.log('W', "DorvatiaService", "cannot refresh service: ".concat(e.getClass().getSimpleName()));
                        return;
                    }
                }
                return;
            case 2:
                // Kinds 2 and 4 differ only in the mode byte passed to CallbackAction: 1 here and
                // 0 below.
                ObjectUtil.dispatch(new CallbackAction((Callback) this.payload, (BackgroundSettingsLoader) this.state, (byte) 1));
                return;
            case 3:
                BackgroundSettingsLoader postingLoader = (BackgroundSettingsLoader) this.state;
                NotificationData notificationData = (NotificationData) this.payload;
                Context postingContext = postingLoader.context;
                postingContext.getClass();
                ResourceUtils.openSettingsPage(postingContext, notificationData);
                return;
            case 4:
                ObjectUtil.dispatch(new CallbackAction((Callback) this.payload, (BackgroundSettingsLoader) this.state, (byte) 0));
                return;
            case 5:
                // The context comes from slot1 of the holder, and the JsonNullTask is passed on to
                // the wipe.
                AppUtils.wipeAllData((Context) ((PtHolder) this.state).slot1, (JsonNullTask) this.payload);
                return;
            case 6:
                CompletionCallback completionCallback = (CompletionCallback) this.payload;
                // The vault's context is reached through the lazy value held in slot5.
                Context vaultContext = ((BiometricVault) ((LazyValue) ((PtHolder) this.state).slot5).get()).context;
                vaultContext.getClass();
                // Keystore failures are logged and swallowed, so the key file below is still
                // deleted.
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    keyStore.deleteEntry("dorvatia_vault_wrap_v1");
                } catch (Exception e) {
                    AppLogger.logger.log('W', "BiometricUnlock", "keystore delete failed: ".concat(e.getClass().getSimpleName()));
                }
                new File(vaultContext.getNoBackupFilesDir(), "biometric-vault-key.bin").delete();
                // Completion is reported after both removal attempts, regardless of their outcome;
                // the boolean from delete is not checked.
                completionCallback.complete(new BiometricSuccess(null));
                return;
            case 7:
                LockState lockState = (LockState) this.state;
                MainActivity mainActivity = (MainActivity) this.payload;
                // locked is set before the finishing check, so a finishing activity still ends up
                // locked but is neither messaged nor moved.
                if (!lockState.locked) {
                    lockState.locked = true;
                    if (mainActivity.isFinishing()) {
                        return;
                    }
                    JSONObject message;
                    try {
                        // Builds the message {"t":"lock"}; JSONObject.put declares JSONException,
                        // which is rethrown unchecked.
                        message = new JSONObject().put("t", "lock");
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                    String json = ObjectUtil.jsonToString(message);
                    // The lock message is posted to WebViewManager's handler as a mode-2
                    // DispatchTask instead of being run inline, and then the whole task is sent to
                    // the background.
                    WebViewManager.mainHandler.post(new DispatchTask(json, (byte) 2));
                    mainActivity.moveTaskToBack(true);
                    return;
                }
                return;
            default:
                ((TypefaceConsumer) this.state).onTypefaceReady((Typeface) this.payload);
                return;
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
