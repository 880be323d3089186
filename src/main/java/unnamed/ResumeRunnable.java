/*
 * A Runnable meant to be posted. run reads the static WebView field and asks it for focus, but
 * only when the view exists and the activity is not finishing.
 */
package unnamed;

import android.webkit.WebView;

import app.dorvatia.MainActivity;

/**
 * Kind 1: after MainActivity resumes and is laid out, the shared WebView takes the focus.
 */
public final class ResumeRunnable implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public ResumeRunnable(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The field is read once into a local, so the null check and requestFocus use the same
        // instance even if the static field changes in between.
        WebView webView = WebViewManager.webView;
        // The step is skipped when no WebView exists yet or when the activity is going away, so
        // focus is never requested for a view that is being torn down.
        if (webView != null && !activity.isFinishing()) {
            webView.requestFocus();
        }
    }
}
