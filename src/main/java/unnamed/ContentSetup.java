/*
 * Back handler that races the page's answer against a one-second timeout, with a LockState shared
 * between the two.
 */
package unnamed;

import app.dorvatia.MainActivity;

/**
 * MainActivity's back handler. The page is asked first (window.__dorvatiaHostBack, which returns
 * true when the page used the press itself); without a true answer within a second the app locks
 * and the task moves to the back.
 */
public final class ContentSetup extends BackCallback {
    public final MainActivity activity;

    public ContentSetup(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        LockState state = new LockState();
        // The same timeout task is both posted and handed to the result callback.
        BackgroundTask timeout = new BackgroundTask(state, activity, (byte) 7);
        ImeWebView webView = WebViewManager.webView;
        // With no WebView there is no page to ask, so the timeout action runs at once.
        if (webView == null) {
            timeout.run();
            return;
        }
        // Posted before the script runs, so it still fires if the page never answers.
        webView.postDelayed(timeout, 1000);
        webView.evaluateJavascript("!!(window.__dorvatiaHostBack&&window.__dorvatiaHostBack())", new LockResultCallback(state, webView, timeout, activity));
    }
}
