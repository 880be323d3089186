/*
 * Routes Animator callbacks to one of two targets, chosen by which constructor ran and recorded in
 * kind. With kind 0 it wraps an ActionBarOverlayLayout. On cancel or end it clears that layout's
 * hideAnimator and animatingForFling, so a finished or aborted animation no longer counts as
 * running. With kind 1 it forwards start, cancel and end to an AnimationCallback, passing no
 * arguments.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    /**
     * 0 for the ActionBarOverlayLayout target and 1 for the AnimationCallback target; each of the
     * three callbacks switches on it to decide how target is cast.
     */
    public final byte kind;
    public final Object target;

    public AnimatorCallbackAdapter(ActionBarOverlayLayout target) {
        this.kind = 0;
        this.target = target;
    }

    public AnimatorCallbackAdapter(AnimationCallback target, View anchor) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                ((AnimationCallback) this.target).onAnimationStart();
                return;
            default:
                // Kind 0 does nothing at start, because the AnimatorListenerAdapter base method is
                // empty.
                super.onAnimationStart(animator);
                return;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.hideAnimator = null;
                actionBarOverlayLayout.animatingForFling = false;
                return;
            default:
                ((AnimationCallback) this.target).onAnimationCancel();
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.hideAnimator = null;
                actionBarOverlayLayout.animatingForFling = false;
                return;
            default:
                ((AnimationCallback) this.target).onAnimationEnd();
                return;
        }
    }
}
