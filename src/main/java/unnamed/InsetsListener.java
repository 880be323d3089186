/*
 * Converts each platform insets object to compat form and passes it to the callback, returning the
 * callback's result as platform insets. Below API 30 it also calls ViewCompatListener.applyTo on
 * the stored view and remembers the last insets. When those same insets arrive again, it returns
 * the callback's result without storing them or calling requestApplyInsets. When new insets arrive
 * below API 30, it calls requestApplyInsets after the callback.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final View view;
    public final InsetsCallback listener;
    public WindowInsetsCompat lastInsets;

    public InsetsListener(View view, InsetsCallback listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toInsetsCompat(insets, v);
        int sdk = Build.VERSION.SDK_INT;

        InsetsCallback listener = this.listener;
        if (sdk < 30) {
            ViewCompatListener.applyTo(insets, this.view);
            if (insetsCompat.equals(this.lastInsets)) {
                return listener.onApplyInsets(v, insetsCompat).toWindowInsets();
            }
        }
        this.lastInsets = insetsCompat;
        WindowInsetsCompat result = listener.onApplyInsets(v, insetsCompat);
        if (sdk >= 30) {
            return result.toWindowInsets();
        } else {
            v.requestApplyInsets();
            return result.toWindowInsets();
        }

    }
}
