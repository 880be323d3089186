/*
 * Click listener that resolves a WebView JsResult according to its tag, so one class can serve
 * several dialog buttons.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

// Tags 0 and 1 confirm the JavaScript dialog, tag 2 cancels it, any other tag cancels a prompt.
public final class JsDialogClickListener implements DialogInterface.OnClickListener {
    public final byte tag;
    public final JsResult result;

    public JsDialogClickListener(JsResult result, byte tag) {
        this.tag = tag;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        byte tag = this.tag;
        JsResult result = this.result;
        switch (tag) {
            case 0:
                result.confirm();
                break;
            case 1:
                result.confirm();
                break;
            case 2:
                result.cancel();
                break;
            default:
                ((JsPromptResult) result).cancel();
        }
    }
}
