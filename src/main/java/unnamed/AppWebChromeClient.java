/*
 * Handles browser-side requests from the app's WebView. Console output is swallowed, and new
 * windows and geolocation are refused. JavaScript alert, confirm and prompt become dialogs on the
 * current activity, shown through AppUtils.showSecureDialog. Camera and microphone requests pass
 * only for the app-assets origin, and then are checked against the app's runtime permissions
 * through the MainActivity launchers bridge. File chooser requests become an ACTION_OPEN_DOCUMENT
 * intent run by the same bridge, which keeps one pending permission request and one pending
 * chooser, resolving an older one before storing a new one.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import app.dorvatia.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class AppWebChromeClient extends WebChromeClient {

    /**
     * The only origin, compared after trailing slashes are trimmed, whose capture requests can be
     * granted.
     */
    private static final String ADDRESS_APPASSETS = "https://appassets.androidplatform.net";

    // ---------------- Console ----------------

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks each message as handled, so WebView does not pass page console
        // output on to its own logging.
        return true;
    }

    // ---------------- JS popups (never opened) ----------------

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false tells WebView that no window was created, so pages cannot open popups or
        // new windows.
        return false;
    }

    // ---------------- Geolocation ----------------

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Every origin is refused, and retain=false keeps WebView from remembering the answer, so
        // the next request comes here again.
        callback.invoke(origin, /* allow= */ false, /* retain= */ false);
    }

    // ---------------- JS dialogs ----------------

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // With no activity to host a dialog the alert is cancelled, and returning true still tells
        // WebView the client handled it, so WebView shows no dialog of its own; confirm and prompt
        // below follow the same rule.
        Activity activity = ActivityTracker.currentActivity();
        if (activity == null) {
            result.cancel();
            return true;
        }
        // Each listener gets the JsResult and a code; after the dialog is shown, returning true
        // leaves settling the result to them.
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsDialogClickListener(result, (byte) 0))
                .setOnCancelListener(new JsResultCancelListener(result, (byte) 0));
        AppUtils.showSecureDialog(dlg);
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Activity activity = ActivityTracker.currentActivity();
        if (activity == null) {
            result.cancel();
            return true;
        }
        // Both buttons and the cancel listener share one JsResult, each with its own code, so
        // whichever fires first carries the page's answer.
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsDialogClickListener(result, (byte) 1))
                .setNegativeButton(android.R.string.cancel, new JsDialogClickListener(result, (byte) 2))
                .setOnCancelListener(new JsResultCancelListener(result, (byte) 1));
        AppUtils.showSecureDialog(dlg);
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        Activity activity = ActivityTracker.currentActivity();
        if (activity == null) {
            result.cancel();
            return true;
        }

        EditText input = new EditText(activity);
        input.setText(defaultValue == null ? "" : defaultValue);
        // IME_FLAG_NO_PERSONALIZED_LEARNING asks the keyboard not to learn from or remember what
        // is typed into the prompt.
        input.setImeOptions(input.getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        // The OK listener is given the EditText so it can read the typed text at the moment OK is
        // pressed.
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new PromptInputClickListener(result, input, (byte) 1))
                .setNegativeButton(android.R.string.cancel, new JsDialogClickListener(result, (byte) 3))
                .setOnCancelListener(new JsResultCancelListener(result, (byte) 2));
        AppUtils.showSecureDialog(dlg);
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // A null result means the origin or one of the requested resources failed the checks in
        // getAllowedResources, so the whole request is denied.
        PermissionResources allowed = getAllowedResources(request);
        if (allowed == null) {
            request.deny();
            return;
        }

        Activity current = ActivityTracker.currentActivity();
        // Only a MainActivity carries the launchers bridge; any other activity, or none, falls
        // through to the deny at the end.
        MainActivity activity = current instanceof MainActivity ? (MainActivity) current : null;
        if (activity != null) {
            ActivityLaunchers bridge = activity.launchers;
            if (bridge != null) {
                MainActivity host = bridge.activity;
                // The array built here holds RECORD_AUDIO for audio capture and CAMERA for video
                // capture, with null in the slot of a resource not asked for.
                ArrayList permissions = ByteArrays.toList(new String[]{
                        allowed.audio ? Manifest.permission.RECORD_AUDIO : null,
                        allowed.video ? Manifest.permission.CAMERA : null});
                // onResult receives a map from permission name to granted flag; it is called at
                // once when nothing is missing, otherwise it is handed to the pending task stored
                // on the bridge.
                CallbackAction onResult = new CallbackAction(allowed, request, (byte) 8);
                int capacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(permissions, 10));
                // LinkedHashMap keeps the permissions in list order, audio before video, with an
                // initial capacity of at least 16.
                Map granted = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                for (Object permission : permissions) {
                    granted.put(permission,
                            ResourceUtils.checkSelfPermission(host, (String) permission) == PackageManager.PERMISSION_GRANTED);
                }
                // missing holds the permissions not yet granted; for a request with both resources
                // where only the camera is held, granted is {RECORD_AUDIO=false, CAMERA=true} and
                // missing is [RECORD_AUDIO].
                ArrayList missing = new ArrayList<>();
                for (Object permission : permissions) {
                    if (ResourceUtils.checkSelfPermission(host, (String) permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                // With every permission already held, no system dialog is needed and the result is
                // delivered immediately.
                if (missing.isEmpty()) {
                    onResult.invoke(granted);
                    return;
                }

                // Resolve a request that is still waiting before starting a new one
                BiometricTask previous = bridge.pendingPermissionRequest;
                if (previous != null) {
                    // The older request is given an empty map, which contains no granted
                    // permission.
                    previous.invoke(Collections.emptyMap());
                }
                bridge.pendingPermissionRequest = new BiometricTask(onResult, granted, missing, (byte) 3);
                try {
                    bridge.permissionsLauncher.launch(missing.toArray(new String[0]));
                } catch (Exception e) {
                    // If the launch throws, the stored task is cleared again and onResult gets the
                    // map as checked so far, so the request is still answered.
                    bridge.pendingPermissionRequest = null;
                    onResult.invoke(granted);
                }
                return;
            }
        }
        request.deny();
    }

    private PermissionResources getAllowedResources(PermissionRequest request) {
        Uri originUri = request.getOrigin();
        String origin = originUri != null ? originUri.toString() : null;
        String[] resources = request.getResources();

        if (origin == null || resources == null || resources.length == 0) return null;

        // Allow only from the app domain
        if (!ADDRESS_APPASSETS.equals(StringHelpers.trimEnd(origin, '/'))) return null;

        boolean audio = false;
        boolean video = false;

        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                audio = true;
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                video = true;
            } else {
                // One unsupported resource rejects the whole request rather than granting just the
                // supported part.
                return null;
            }
        }

        return new PermissionResources(audio, video);
    }

    // ---------------- File chooser ----------------

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
            WebChromeClient.FileChooserParams params) {
        // Returning false without touching the callback tells WebView that no chooser was shown;
        // this happens with no callback, no MainActivity in front, or no bridge.
        if (callback != null) {
            Activity current = ActivityTracker.currentActivity();
            MainActivity activity = current instanceof MainActivity ? (MainActivity) current : null;
            if (activity != null) {
                ActivityLaunchers bridge = activity.launchers;
                if (bridge != null) {
                    // A missing params object or accept-type array counts as no restriction on
                    // file type.
                    String[] rawAcceptTypes = params != null ? params.getAcceptTypes() : null;
                    if (rawAcceptTypes == null) {
                        rawAcceptTypes = new String[0];
                    }

                    ArrayList parts = new ArrayList<>();
                    for (String rawAcceptType : rawAcceptTypes) {
                        // Each accept entry may hold several comma-separated types, so every entry
                        // is split and the pieces are pooled before cleaning.
                        CollectionUtils.toCollection(StringHelpers.split(rawAcceptType, new char[]{','}), parts);
                    }
                    ArrayList normalized = new ArrayList<>(CollectionUtils.sizeOrDefault(parts, 10));
                    for (Object part : parts) {
                        // Trimming and lowercasing with Locale.ROOT gives the pattern below one
                        // form whatever the device language, so " Image/PNG" becomes "image/png".
                        normalized.add(TextUtil.trim((String) part).toString().toLowerCase(Locale.ROOT));
                    }
                    // Keep only well-formed MIME types such as "image/png" or "image/*"
                    ArrayList valid = new ArrayList<>();
                    for (Object type : normalized) {
                        Pattern pattern = Pattern.compile("^[a-z0-9.+-]+/(\\*|[a-z0-9.+-]+)$");
                        if (pattern.matcher((String) type).matches()) {
                            valid.add(type);
                        }
                    }
                    List acceptTypes = CollectionUtils.distinct(valid);

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE);
                    if (acceptTypes.size() == 1) {
                        intent.setType((String) acceptTypes.get(0));
                    } else {
                        intent.setType("*/*");
                        if (!acceptTypes.isEmpty()) {
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, (String[]) acceptTypes.toArray(new String[0]));
                        }
                    }
                    // Only a single file can be chosen.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

                    VaultUnlockFunction onResult = new VaultUnlockFunction(callback, (byte) 1);
                    // RESULT_CANCELED with a null intent is what onResult gets both when a newer
                    // chooser replaces a waiting one and when no activity can handle the intent.
                    Integer resultCanceled = Activity.RESULT_CANCELED;
                    // Resolve a chooser that is still waiting before starting a new one
                    VaultUnlockFunction previous = bridge.pendingFileChooser;
                    if (previous != null) {
                        previous.invoke(resultCanceled, null);
                    }
                    bridge.pendingFileChooser = onResult;
                    try {
                        bridge.fileChooserLauncher.launch(intent);
                    } catch (ActivityNotFoundException e) {
                        bridge.pendingFileChooser = null;
                        // When no app can open documents, the callback is answered at once as
                        // cancelled, and true is still returned because the callback has been
                        // dealt with.
                        onResult.invoke(resultCanceled, null);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // A 1x1 ARGB_8888 bitmap, whose pixels start fully transparent, stands in for the poster
        // WebView would draw on a video before it plays.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

}
