/*
 * Single Callback type whose invoke behaviour is chosen by a kind byte: first and second hold the
 * values each kind captured, and the argument o is the value being delivered. Kinds 0 and 1 ask a
 * MainActivity for notification permission or a battery-optimisation exemption, parking a
 * ResultRelay on the activity and completing any earlier one. Kinds 2, 5 and 6 sit on the
 * biometric key-decryption path, and kinds 3 and 4 report download progress and launch the
 * installer. Kind 7 opens a chosen document for writing, and any other kind answers a WebView
 * permission request.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.webkit.PermissionRequest;

import app.dorvatia.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

public final class CallbackAction implements Callback {
    /**
     * Selects the branch in invoke. Because first, second and o are cast to different types per
     * kind, a kind that does not match the captured values fails with ClassCastException.
     */
    public final byte kind;
    public final Object first;
    public final Object second;

    public CallbackAction(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.kind) {
            case 0: {
                Callback sink = (Callback) this.first;
                BackgroundSettingsLoader bridge = (BackgroundSettingsLoader) this.second;
                Activity current = (Activity) o;
                // Only a MainActivity owns the launchers and callback slots used below. Any other
                // activity gets the current settings from loadSettings immediately, with no
                // prompt.
                MainActivity activity = current instanceof MainActivity ? (MainActivity) current : null;
                if (activity == null) {
                    sink.invoke(bridge.loadSettings());
                } else {
                    // The relay carries sink and bridge. Each branch below either completes it at
                    // once or stores it on the activity for the permission result to complete.
                    ResultRelay relay = new ResultRelay(sink, bridge, (byte) 1);
                    // Any result other than PERMISSION_GRANTED means not granted. Below API 33
                    // no runtime request is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences preferences = activity.getSharedPreferences("dorvatia", Context.MODE_PRIVATE);
                        // only prompt once unless the system asks for a rationale
                        if (!preferences.getBoolean("asked_notifications", false)
                                || activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("asked_notifications", true);
                            editor.apply();
                            ResourceUtils.permissionPending = false;
                            // A relay still waiting from an earlier request is completed before
                            // being replaced, so its sink is not left without an answer.
                            ResultRelay previous = activity.notificationCallback;
                            if (previous != null) {
                                previous.complete();
                            }
                            activity.notificationCallback = relay;
                            activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        } else {
                            // Once the one-time prompt has been used and no rationale is offered,
                            // the user is sent to the notification settings page instead and the
                            // relay completes straight away.
                            ResourceUtils.openSettingsPage(activity, NotificationData.NOTIFICATIONS);
                            relay.complete();
                        }
                    } else {
                        // Also reached when the permission is already granted; the settings page
                        // is opened in that case too.
                        ResourceUtils.openSettingsPage(activity, NotificationData.NOTIFICATIONS);
                        relay.complete();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Callback sink = (Callback) this.first;
                BackgroundSettingsLoader bridge = (BackgroundSettingsLoader) this.second;
                Activity current = (Activity) o;
                MainActivity activity = current instanceof MainActivity ? (MainActivity) current : null;
                if (activity == null) {
                    sink.invoke(bridge.loadSettings());
                } else {
                    ResultRelay relay = new ResultRelay(sink, bridge, (byte) 0);
                    PowerManager powerManager = activity.getSystemService(PowerManager.class);
                    // When the package is already exempt the relay completes without showing
                    // anything. A null PowerManager falls through to the request.
                    if (powerManager != null
                            && powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                        relay.complete();
                    } else {
                        try {
                            // Same pattern as the notification path: an earlier pending battery
                            // relay is completed before this one takes its slot.
                            ResultRelay previous = activity.batteryCallback;
                            if (previous != null) {
                                previous.complete();
                            }
                            activity.batteryCallback = relay;
                            ResultLauncher launcher = activity.batteryExemptionLauncher;
                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                            launcher.launch(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", uri));
                        } catch (ActivityNotFoundException e) {
                            // If no activity can handle the request intent, the slot is cleared so
                            // no stale relay remains, and the battery settings page is opened as a
                            // fallback.
                            activity.batteryCallback = null;
                            ResourceUtils.openSettingsPage(activity, NotificationData.BATTERY);
                            relay.complete();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                byte[] secret = (byte[]) this.first;
                Callback receiver = (Callback) this.second;
                BiometricResult result = (BiometricResult) o;
                // The captured secret is zero-filled before the result is forwarded, whatever that
                // result is, so the buffer no longer holds it while the receiver runs.
                Arrays.fill(secret, 0, secret.length, (byte) 0);
                receiver.invoke(result);
                return Unit.INSTANCE;
            }
            case 3: {
                Callback sink = (Callback) this.first;
                ApkFileInfo task = (ApkFileInfo) this.second;
                // o is the byte count downloaded so far, reported against the task's full size.
                long downloaded = (Long) o;
                long total = task.size;
                sink.invoke(new UpdateProgress("download", downloaded, total, null, null, 24));
                return Unit.INSTANCE;
            }
            case 4: {
                Intent intent = (Intent) this.first;
                AppUpdater installer = (AppUpdater) this.second;
                Activity activity = (Activity) o;
                try {
                    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    Callback events = installer.progressCallback;
                    if (events != null) {
                        events.invoke(new UpdateProgress("error", 0L, 0L, "install_failed", "Android could not show the installer", 6));
                    }
                }
                return Unit.INSTANCE;
            }
            case 5: {
                BiometricVault state = (BiometricVault) this.first;
                Callback next = (Callback) this.second;
                BiometricResult result = (BiometricResult) o;
                // promptOpen is cleared before forwarding, so the receiver already sees the vault idle.
                state.promptOpen = false;
                next.invoke(result);
                return Unit.INSTANCE;
            }
            case 6: {
                ValuePair blob = (ValuePair) this.first;
                CallbackAction next = (CallbackAction) this.second;
                CryptoResult result = (CryptoResult) o;
                if (result instanceof CryptoSuccess) {
                    byte[] keyBytes = null;
                    try {
                        // The unlocked cipher decrypts the second element of the captured pair. A
                        // result of any length other than 32 bytes is treated as an error.
                        keyBytes = ((CryptoSuccess) result).cipher.doFinal((byte[]) blob.second);
                        if (keyBytes.length != 32) {
                            throw new IllegalStateException("bad key size");
                        }
                        // The key is passed on as unpadded URL-safe Base64; for example, 32 bytes
                        // become 43 characters.
                        String encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(keyBytes);
                        next.invoke(new BiometricSuccess(Objects.requireNonNull(encoded)));
                    } catch (Exception e) {
                        // Any failure, including the size check, is mapped to an error code and
                        // message by CryptoErrors and passed to next rather than thrown.
                        String code = CryptoErrors.codeFor(e);
                        String message = CryptoErrors.describe(code);
                        next.invoke(new ErrorInfo(code, message));
                    } finally {
                        // never leave the decrypted key in memory
                        if (keyBytes != null) {
                            Arrays.fill(keyBytes, 0, keyBytes.length, (byte) 0);
                        }
                    }
                } else {
                    // Any CryptoResult other than success or error throws UnknownRequestException.
                    if (!(result instanceof TaggedValue)) {
                        throw new UnknownRequestException();
                    }
                    // A tagged failure already carries its error code, which is described the same
                    // way as a code derived from a caught exception.
                    String code = ((TaggedValue) result).value;
                    String message = CryptoErrors.describe(code);
                    next.invoke(new ErrorInfo(code, message));
                }
                return Unit.INSTANCE;
            }
            case 7: {
                FileCallback callback = (FileCallback) this.first;
                Context context = ((BackgroundSettingsLoader) this.second).context;
                Uri uri = (Uri) o;
                // A null Uri means no document was chosen, and it is reported as an empty result.
                if (uri == null) {
                    callback.invoke(new OutputResult(null));
                } else {
                    try {
                        // Mode wt opens the document for writing and truncates any existing
                        // content.
                        OutputStream stream = context.getContentResolver().openOutputStream(uri, "wt");
                        if (stream == null) {
                            throw new IOException("no output stream");
                        }
                        SaveDocument output = new SaveDocument(context, uri, stream);
                        callback.invoke(new OutputResult(output));
                    } catch (Exception e) {
                        try {
                            DocumentsContract.deleteDocument(context.getContentResolver(), uri);
                        } catch (Exception ignored) {
                            // best effort cleanup of the unusable document
                        }
                        // The callback receives the original opening failure, not any error from
                        // the deletion attempt.
                        OutputFailure failure = new OutputFailure(e);
                        callback.invoke(new OutputResult(failure));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                PermissionResources permissionContext = (PermissionResources) this.first;
                PermissionRequest request = (PermissionRequest) this.second;
                Map map = (Map) o;
                try {
                    // resolveGrant returns the resources to grant, or null to deny the whole
                    // request.
                    String[] resources = WebPermissions.resolveGrant(permissionContext, map);
                    if (resources != null) {
                        request.grant(resources);
                    } else {
                        request.deny();
                    }
                } catch (IllegalStateException e) {
                    // the request was already answered
                }
                return Unit.INSTANCE;
            }
        }
    }
}
