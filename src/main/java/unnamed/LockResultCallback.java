/*
 * Handles the string that a WebView script evaluation returns for a lock check. The first result
 * marks the LockState as locked and cancels the pending timeout. If that result is anything other
 * than "true" and the activity is not finishing, it posts a lock message to the main handler and
 * sends the app's task to the background.
 */
package unnamed;

import android.webkit.ValueCallback;

import app.dorvatia.MainActivity;

import org.json.JSONObject;

public final class LockResultCallback implements ValueCallback {
    public final LockState state;
    public final ImeWebView webView;
    public final BackgroundTask timeoutTask;
    public final MainActivity activity;

    public LockResultCallback(LockState state, ImeWebView webView, BackgroundTask timeoutTask, MainActivity activity) {
        this.state = state;
        this.webView = webView;
        this.timeoutTask = timeoutTask;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        try {
            MainActivity activity;
            String result = (String) value;
            LockState state = this.state;
            // Only the first result counts; later calls see locked and return. The pending
            // timeout task is cancelled so it does not fire afterwards.
            if (!state.locked) {
                state.locked = true;
                this.webView.removeCallbacks(this.timeoutTask);
                if (!BooleanUtils.equal(result, "true")) {
                    activity = this.activity;
                    if (!activity.isFinishing()) {
                        // The posted message is the JSON object {"t":"lock"}, turned into a string
                        // and carried by a DispatchTask.
                        JSONObject message = new JSONObject().put("t", "lock");
                        message.getClass();
                        String jsonString = BooleanUtils.toJsonString(message);
                        WebViewManager.mainHandler.post(new DispatchTask(jsonString, (byte) 2));
                        // With true, moveTaskToBack moves the whole task back even if this
                        // activity is not the task's root.
                        activity.moveTaskToBack(true);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
