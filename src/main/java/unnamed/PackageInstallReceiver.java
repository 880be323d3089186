/*
 * Handles broadcasts in one of two modes. As the status receiver for an APK install session, it
 * turns the PackageInstaller status into a result or error on the updater's pending callback.
 * Otherwise it runs a stored task. Any throwable, checked ones included, is rethrown unchanged
 * from onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.util.Objects;

import org.json.JSONObject;

public final class PackageInstallReceiver extends BroadcastReceiver {
    /**
     * Mode 0 treats target as an AppUpdater; every other value treats it as a Runnable.
     */
    public final byte mode;
    public final Object target;

    public PackageInstallReceiver(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            switch (this.mode) {
                case 0: {
                    // This is the installation status intent receiver.
                    AppUpdater appUpdater = (AppUpdater) this.target;
                    // A missing status extra defaults to STATUS_FAILURE, which reaches the default
                    // branch and is reported as a failure.
                    int status = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);

                    // The callback is taken and cleared before the status is examined, so a
                    // repeated broadcast finds null and cannot complete the same request twice.
                    CompletionCallback callback = appUpdater.installCallback;
                    appUpdater.installCallback = null;

                    switch (status) {
                        // Success completes the callback with a JSON object holding started=true
                        // and target=android-apk; with no callback, nothing is reported.
                        case PackageInstaller.STATUS_SUCCESS: {
                            if (callback != null) {
                                JSONObject result = new JSONObject().put("started", true).put("target", "android-apk");
                                callback.complete(new UpdateResult(Objects.requireNonNull(result)));
                            }
                            break;
                        }
                        case PackageInstaller.STATUS_FAILURE_ABORTED: {
                            appUpdater.reportError(callback, "aborted", "The installation was cancelled");
                            break;
                        }
                        case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                            Intent confirmIntent;
                            // On API 33 and above the extra is read through the IntentApi33
                            // helper; older releases use the untyped getParcelableExtra.
                            if (Build.VERSION.SDK_INT >= 33) {
                                confirmIntent = (Intent) IntentApi33.getIntentExtra(intent);
                            } else {
                                confirmIntent = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
                            }

                            if (confirmIntent != null) {
                                // A kind-4 action is posted with the confirmation intent and
                                // updater, and the callback is then completed as started without
                                // waiting for the posted action to run.
                                CallbackAction action = new CallbackAction(confirmIntent, appUpdater, (byte) 4);
                                BooleanUtils.post(action);
                                if (callback != null) {
                                    JSONObject result = new JSONObject().put("started", true).put("target", "android-apk");
                                    callback.complete(new UpdateResult(Objects.requireNonNull(result)));
                                }
                            } else {
                                appUpdater.reportError(callback, "install_failed", "Android did not ask for confirmation");
                            }
                            break;
                        }
                        default: {
                            // The status code is appended to the message, so a plain
                            // STATUS_FAILURE, value 1, ends with "(status 1)".
                            appUpdater.reportError(callback, "install_failed", "Android could not install the update (status " + status + ")");
                            break;
                        }
                    }
                    break;
                }
                default: {
                    Runnable task = (Runnable) this.target;
                    task.run();
                    break;
                }
            }
        } catch (Throwable t) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // path ends.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception (such as a JSON error) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
