/*
 * Answers a WebView JavaScript dialog as cancelled when its Android dialog is cancelled, so the
 * page's waiting call returns.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

// A JavaScript dialog dismissed without a button (kinds 0 alert, 1 confirm, 2 prompt) is cancelled.
public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;
    public final byte kind;

    /**
     * kind is stored as given; onCancel handles every kind the same way.
     */
    public JsResultCancelListener(JsResult result, byte kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
