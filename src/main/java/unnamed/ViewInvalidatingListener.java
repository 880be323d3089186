package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewInvalidatingListener implements ValueAnimator.AnimatorUpdateListener {
    public final v10 owner;

    /**
     * The view argument is not stored; only owner is kept.
     */
    public ViewInvalidatingListener(v10 owner, View view) {
        this.owner = owner;
    }

    /**
     * Each frame invalidates the parent of owner's view, not the view passed to the constructor.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ((View) ((m20) this.owner.b).d.getParent()).invalidate();
    }
}
