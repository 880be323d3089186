package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;

import android.content.Intent;

/**
 * Hands the document picker's answer to the page's file input: the chosen document, or null when
 * the picker was cancelled.
 */
public final class FileChooserResultCallback {
    public final ValueCallback<Uri[]> callback;
    public final byte kind;

    public FileChooserResultCallback(ValueCallback<Uri[]> callback, byte kind) {
        this.callback = callback;
        this.kind = kind;
    }

    public final void onResult(Integer resultCode, Intent data) {
        // -1 is Activity.RESULT_OK.
        Uri uri = resultCode != null && resultCode == -1 && data != null ? data.getData() : null;
        this.callback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
    }
}
