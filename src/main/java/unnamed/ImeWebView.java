/*
 * A WebView whose input connections always ask the keyboard not to learn from what the user types.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public final class ImeWebView extends WebView {
    public ImeWebView(Context context) {
        super(context);
    }

    @Override // android.webkit.WebView, android.view.View
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // getClass() throws if outAttrs is null, before the superclass is called.
        outAttrs.getClass();
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The flag is ORed in after the superclass fills outAttrs, so WebView's own imeOptions are
        // kept rather than replaced.
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING;
        return connection;
    }
}
