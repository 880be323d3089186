/*
 * On each animation update, invalidates the parent of the view held in the owner's AnimationState,
 * so that the parent redraws.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewInvalidatingListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationStateHolder owner;

    public ViewInvalidatingListener(AnimationStateHolder owner, View view) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ((View) ((AnimationState) this.owner.state).view.getParent()).invalidate();
    }
}
