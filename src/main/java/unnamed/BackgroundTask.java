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
import app.dorvatia.DorvatiaApp;
import app.dorvatia.DorvatiaService;
import app.dorvatia.WatchdogReceiver;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Runnable whose action is chosen by kind. Payload and state hold that kind's arguments and
 * are cast in run(), so a mismatched pairing fails with ClassCastException.
 */
public final class BackgroundTask implements Runnable {

    public final Object payload;
    public final Object state;
    public final byte kind;

    public BackgroundTask(Object obj, BackgroundSettingsLoader backgroundSettingsLoader, byte b) {
        this.kind = b;
        this.payload = obj;
        this.state = backgroundSettingsLoader;
    }

    /**
     * Argument order is reversed from the other constructor: the first argument becomes state, the
     * second payload.
     */
    public BackgroundTask(Object obj, Object obj2, byte b) {
        this.kind = b;
        this.state = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        int index = 0;
        int messageCount = 0;
        switch (this.kind) {
            case 0:
                BackgroundSettingsLoader backgroundSettingsLoader = (BackgroundSettingsLoader) this.state;
                String str = (String) this.payload;
                Context context = backgroundSettingsLoader.context;
                context.getClass();
                NotificationHelper notificationHelper = new NotificationHelper(context);
                // A null chat id cancels only the untagged id 2 notification and leaves id 3
                // alone.
                if (str == null) {
                    notificationHelper.cancel(2, null);
                    return;
                }
                // The tag is derived from the stored salt and the chat id, so it must be built the
                // same way as when the notification was posted.
                notificationHelper.cancel(2, ChatIds.computeChatId(new SettingsStore(context, (byte) 0).getOrCreateTagSalt(), str));
                Object systemService = context.getSystemService(NotificationManager.class);
                StatusBarNotification[] activeNotifications = systemService != null ? ((NotificationManager) systemService).getActiveNotifications() : null;
                // A missing NotificationManager or a null array is treated as no notifications
                // shown.
                if (activeNotifications == null) {
                    activeNotifications = new StatusBarNotification[0];
                }
                StatusBarNotification[] statusBarNotificationArr = activeNotifications;
                int length = statusBarNotificationArr.length;
                // Counts remaining tagged id 2 entries in the messages group. The id 3
                // notification is cancelled only when the count is 0.
                while (index < length) {
                    StatusBarNotification statusBarNotification = statusBarNotificationArr[index];
                    if (ObjectUtil.areEqual(statusBarNotification.getNotification().getGroup(), "app.dorvatia.MESSAGES") && statusBarNotification.getId() == 2 && statusBarNotification.getTag() != null) {
                        messageCount++;
                    }
                    index++;
                }
                if (messageCount != 0) {
                    return;
                }
                notificationHelper.cancel(3, null);
                return;
            case 1:
                PrefsState prefsState = (PrefsState) this.payload;
                BackgroundSettingsLoader backgroundSettingsLoader2 = (BackgroundSettingsLoader) this.state;
                // When disabled, every shown notification with id 2 or 3 is cancelled, whatever
                // its tag.
                if (!prefsState.enabled) {
                    Context context2 = backgroundSettingsLoader2.context;
                    context2.getClass();
                    NotificationHelper notificationHelper2 = new NotificationHelper(context2);
                    Object systemService2 = context2.getSystemService(NotificationManager.class);
                    StatusBarNotification[] activeNotifications2 = systemService2 != null ? ((NotificationManager) systemService2).getActiveNotifications() : null;
                    if (activeNotifications2 == null) {
                        activeNotifications2 = new StatusBarNotification[0];
                    }
                    ArrayList arrayList = new ArrayList();
                    int length2 = activeNotifications2.length;
                    for (int position = 0; position < length2; position++) {
                        StatusBarNotification statusBarNotification2 = activeNotifications2[position];
                        if (statusBarNotification2.getId() == 2 || statusBarNotification2.getId() == 3) {
                            arrayList.add(statusBarNotification2);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        StatusBarNotification statusBarNotification3 = (StatusBarNotification) it.next();
                        notificationHelper2.cancel(statusBarNotification3.getId(), statusBarNotification3.getTag());
                    }
                }
                // The watchdog is armed only when enabled, wanted and the service is running. When
                // disabled it is torn down. When enabled but not wanted or not running, an
                // existing alarm is left as is.
                if (!prefsState.enabled || !prefsState.wantRunning || !DorvatiaService.running) {
                    if (!prefsState.enabled) {
                        Context context3 = backgroundSettingsLoader2.context;
                        context3.getClass();
                        Context applicationContext = context3.getApplicationContext();
                        applicationContext.getClass();
                        Object systemService3 = applicationContext.getSystemService(AlarmManager.class);
                        Intent action = new Intent(applicationContext, (Class<?>) WatchdogReceiver.class).setAction("app.dorvatia.action.WATCHDOG");
                        action.getClass();
                        // Flags are FLAG_NO_CREATE | FLAG_IMMUTABLE, so this only finds an
                        // existing intent and returns null if none was scheduled. Request code 2
                        // and the action must match the scheduling call below.
                        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 2, action, 603979776);
                        if (broadcast != null && systemService3 != null) {
                            ((AlarmManager) systemService3).cancel(broadcast);
                        }
                        // Cancels the PendingIntent itself as well as the alarm, so it no longer
                        // exists for a later FLAG_NO_CREATE lookup.
                        if (broadcast != null) {
                            broadcast.cancel();
                        }
                    }
                } else {
                    Context context4 = backgroundSettingsLoader2.context;
                    context4.getClass();
                    Context applicationContext2 = context4.getApplicationContext();
                    Object systemService4 = applicationContext2.getSystemService(AlarmManager.class);
                    if (systemService4 != null) {
                        Intent action2 = new Intent(applicationContext2, (Class<?>) WatchdogReceiver.class).setAction("app.dorvatia.action.WATCHDOG");
                        action2.getClass();
                        // Flags are FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, which reuses the same
                        // intent so rescheduling replaces the alarm instead of adding one.
                        PendingIntent broadcast2 = PendingIntent.getBroadcast(applicationContext2, 2, action2, 201326592);
                        // Type 2 is ELAPSED_REALTIME_WAKEUP. 900000 ms is 15 minutes from now, and
                        // setAndAllowWhileIdle lets it fire during Doze.
                        if (broadcast2 != null) {
                            ((AlarmManager) systemService4).setAndAllowWhileIdle(2, SystemClock.elapsedRealtime() + 900000, broadcast2);
                        }
                    }
                }
                if (DorvatiaService.running) {
                    Context context5 = backgroundSettingsLoader2.context;
                    context5.getClass();
                    // startService can throw IllegalStateException while the app is in the
                    // background. Only the exception class name is logged.
                    try {
                        context5.startService(new Intent(context5, (Class<?>) DorvatiaService.class).setAction("app.dorvatia.action.REFRESH"));
                        return;
                    } catch (IllegalStateException e) {
                        Logger2 logSink = Logger2.logger;
                        Logger2.logger.log('W', "DorvatiaService", "cannot refresh service: ".concat(e.getClass().getSimpleName()));
                        return;
                    }
                }
                return;
            case 2:
                Callback resultCallback = (Callback) this.payload;
                BackgroundSettingsLoader backgroundSettingsLoader3 = (BackgroundSettingsLoader) this.state;
                ArrayList arrayList2 = DorvatiaApp.activityRefs;
                // Kinds 2 and 4 differ only in the byte passed to CallbackAction.
                ObjectUtil.dispatch(new CallbackAction(resultCallback, backgroundSettingsLoader3, (byte) 1));
                return;
            case 3:
                BackgroundSettingsLoader backgroundSettingsLoader4 = (BackgroundSettingsLoader) this.state;
                NotificationData notificationData = (NotificationData) this.payload;
                Context context6 = backgroundSettingsLoader4.context;
                context6.getClass();
                ResourceUtils.openSettingsPage(context6, notificationData);
                return;
            case 4:
                Callback resultCallback2 = (Callback) this.payload;
                BackgroundSettingsLoader backgroundSettingsLoader5 = (BackgroundSettingsLoader) this.state;
                ArrayList arrayList3 = DorvatiaApp.activityRefs;
                ObjectUtil.dispatch(new CallbackAction(resultCallback2, backgroundSettingsLoader5, (byte) 0));
                return;
            case 5:
                AppUtils.wipeAllData((Context) ((PtHolder) this.state).slot1, (JsonNullTask) this.payload);
                return;
            case 6:
                CompletionCallback completionCallback = (CompletionCallback) this.payload;
                Context context7 = ((BiometricVault) ((LazyValue) ((PtHolder) this.state).slot5).get()).context;
                context7.getClass();
                // A failed keystore delete is only logged, so the file delete and the callback
                // still run.
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    keyStore.deleteEntry("dorvatia_vault_wrap_v1");
                } catch (Exception e2) {
                    Logger2 logSink2 = Logger2.logger;
                    Logger2.logger.log('W', "BiometricUnlock", "keystore delete failed: ".concat(e2.getClass().getSimpleName()));
                }
                // The delete() result is ignored, and a missing file is not an error. The callback
                // always receives a Result holding null.
                new File(context7.getNoBackupFilesDir(), "biometric-vault-key.bin").delete();
                completionCallback.complete(new BiometricSuccess(null));
                return;
            case 7:
                LockState lockState = (LockState) this.state;
                MainActivity mainActivity = (MainActivity) this.payload;
                int defaultState = MainActivity.DEFAULT_STATE;
                // Locks only once. Setting locked before the finishing check means a finishing
                // activity still ends locked but skips the page message and moving to back.
                if (!lockState.locked) {
                    lockState.locked = true;
                    if (mainActivity.isFinishing()) {
                        return;
                    }
                    WebViewManager webViewManager = WebViewManager.instance;
                    JSONObject message;
                    try {
                        // put declares the checked JSONException, which is rethrown unchecked
                        // instead of wrapped.
                        message = new JSONObject().put("t", "lock");
                    } catch (JSONException e3) {
                        throw sneakyThrow(e3);
                    }
                    String json = ObjectUtil.jsonToString(message);
                    WebViewManager.mainHandler.post(new DispatchTask(json, (byte) 2));
                    // true sends the whole task back even when this activity is not its root.
                    mainActivity.moveTaskToBack(true);
                    return;
                }
                return;
            // Any kind not listed above, including negative values, is treated as a typeface
            // delivery.
            default:
                ((TypefaceConsumer) this.state).onTypefaceReady((Typeface) this.payload);
                return;
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type lets callers write throw sneakyThrow(e)
        // so the branch ends for the compiler.
        throw (T) thrown;
    }
}
