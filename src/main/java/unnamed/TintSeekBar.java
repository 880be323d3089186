/*
 * SeekBar that applies theme colours and hands an extra drawable to SeekBarHelper. The helper
 * loads attributes at construction, follows the view's drawable state and press transitions, and
 * draws after the standard bar.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import app.dorvatia.R;

public final class TintSeekBar extends SeekBar {
    public final SeekBarHelper helper;

    public TintSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.seekBarStyle);

        ThemeColors.apply(this, getContext());
        this.helper = new SeekBarHelper(this);
        // The helper reads its attributes with the same default style attribute passed to the
        // superclass.
        this.helper.loadAttributes(attributeSet, R.attr.seekBarStyle);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper seekBarHelper = this.helper;
        View view = seekBarHelper.view;
        Drawable drawable = seekBarHelper.drawable;
        // Only stateful drawables are updated, and the view is invalidated only when setState
        // reports a change.
        if (drawable != null && drawable.isStateful()) {
            if (drawable.setState(view.getDrawableState())) {
                view.invalidateDrawable(drawable);
            }
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.helper.drawable;
        if (drawable != null) {
            // Skips state animations on the helper's drawable, matching the bar's own drawables.
            drawable.jumpToCurrentState();
        }
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The helper draws after super, so its output is painted over the standard bar.
        this.helper.draw(canvas);
    }
}
