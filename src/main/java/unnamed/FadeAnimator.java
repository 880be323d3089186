/*
 * Wraps a view's ViewPropertyAnimator. Each call fetches view.animate() again, which returns the
 * same animator for a view, so settings accumulate, and each method returns this for chaining.
 */
package unnamed;

import android.view.View;

/**
 * Animates one view's alpha; listener events reach an AnimationCallback.
 */
public final class FadeAnimator {
    public final View view;

    public FadeAnimator(View view) {
        this.view = view;
    }

    public final void cancel() {
        view.animate().cancel();
    }

    public final FadeAnimator alpha(float value) {
        view.animate().alpha(value);
        return this;
    }

    /** null removes the listener. */
    public final FadeAnimator setListener(AnimationCallback callback) {
        // The adapter is also given the view, so the callback learns which view animated.
        view.animate().setListener(callback == null ? null : new AnimatorCallbackAdapter(callback, view));
        return this;
    }
}
