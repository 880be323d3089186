/*
 * Sends one invoke entry point to several unrelated callbacks, chosen by a byte kind fixed at
 * construction. owner and arg are cast per kind, so a mismatched owner or argument fails with
 * ClassCastException only when invoke runs. Every kind, including unknown ones, returns
 * Unit.INSTANCE, so callers get no result back.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dorvatia.DorvatiaService;
import app.dorvatia.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback chosen by kind; owner must have the type its kind casts to. Kind 1 opens the
 * install permission settings and kind 2 sends update progress to the page. Kind 4 is
 * MainActivity's Tor status listener. Kind 6 keeps the Tor service's foreground notification in
 * step with each ConnectionState it is given.
 */
public final class DownloadCallback implements Callback {
    public final Object owner;
    public final byte kind;

    public DownloadCallback(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 1: {
                // Opens the system page where the user lets this app install packages, from the
                // activity when there is one.
                AppUpdater updater = (AppUpdater) owner;
                Context context = arg != null ? (Activity) arg : updater.context;
                // The package: URI points the settings page at this app's own package name.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + updater.context.getPackageName()));
                try {
                    // FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that is not an
                    // activity, such as updater.context.
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // A device without that settings screen only gets a warning logged, and the
                    // callback still returns normally.
                    AppLogger.logger.log('W', "AppUpdater", "no install settings page");
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // An update progress frame: {"t":"update","event":{phase,received,total[,code,message]}}.
                UpdateProgress progress = (UpdateProgress) arg;
                try {
                    // received and total go in as given; code and message are added together only
                    // when code is set, so message is never sent alone.
                    JSONObject event = new JSONObject().put("phase", progress.phase)
                            .put("received", progress.received).put("total", progress.total);
                    if (progress.code != null) {
                        event.put("code", progress.code).put("message", progress.message);
                    }
                    ((BridgeDispatcher) owner).transport.apply(
                            BooleanUtils.toJsonString(new JSONObject().put("t", "update").put("event", event)));
                } catch (JSONException e) {
                    // A JSONException is rethrown unchecked, since invoke can't declare it.
                    throw new IllegalStateException(e);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // Tor became usable while MainActivity is started: it asks for the notification
                // permission then, as onResume does.
                if (((ConnectionState) arg).status == LoadState.READY) {
                    ((MainActivity) owner).requestNotificationPermission();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                DorvatiaService service = (DorvatiaService) owner;
                // Builds a fresh notification from each state and posts it every time with a null
                // tag and id 1.
                new NotificationHelper(service).notifyCompat(null, 1,
                        ServiceHelpers.buildNotification(service, (ConnectionState) arg));
                return Unit.INSTANCE;
            }
            default:
                // Any other kind does nothing.
                return Unit.INSTANCE;
        }
    }
}
