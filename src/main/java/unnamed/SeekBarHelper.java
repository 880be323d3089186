/*
 * A helper owned by a SeekBar that loads a tick-mark drawable from XML attributes and paints it at
 * each step. loadAttributes moves the drawable's callback to the view and matches its layout
 * direction and state, then invalidates the view. draw paints nothing until a drawable has been
 * loaded.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Draws a seek bar's tick mark (drawable) at every step, over the bar.
 */
public final class SeekBarHelper {
    public final SeekBar view;
    public Drawable drawable;

    public SeekBarHelper(SeekBar view) {
        this.view = view;
    }

    /** Reads android:tickMark. */
    public final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only one attribute is requested, so index 0 is the tick mark; no default style resource
        // is given.
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.tickMark}, defStyleAttr, 0);
        try {
            Drawable tickMark = array.getDrawable(0);
            // The old drawable's callback is cleared so it can no longer invalidate this view.
            if (drawable != null) {
                drawable.setCallback(null);
            }
            drawable = tickMark;
            if (tickMark != null) {
                // With the view set as the callback, a drawable that changes or animates can ask
                // the view to redraw.
                tickMark.setCallback(view);
                tickMark.setLayoutDirection(view.getLayoutDirection());
                if (tickMark.isStateful()) {
                    // The state is copied now, so a stateful tick matches the bar's current look.
                    tickMark.setState(view.getDrawableState());
                }
            }
            view.invalidate();
        } finally {
            // recycle is in finally, so the TypedArray is released even if reading it throws.
            array.recycle();
        }
    }

    /** One tick per step from 0 to max, centred on the bar's track. */
    public final void draw(Canvas canvas) {
        Drawable tickMark = this.drawable;
        int count = view.getMax();
        // A max of 0 or 1 draws nothing, so a bar with only two positions shows no ticks.
        if (tickMark == null || count <= 1) {
            return;
        }
        // Each half size is at least 1, so a drawable with no intrinsic size (-1, halved to 0)
        // still gets 2x2 bounds. For example, a mark 9 pixels wide gives halfWidth 4 and bounds
        // from -4 to 4.
        int halfWidth = Math.max(1, tickMark.getIntrinsicWidth() / 2);
        int halfHeight = Math.max(1, tickMark.getIntrinsicHeight() / 2);
        tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        // For example, width 300 with 10 of padding on each side and max 4 gives spacing 70, so
        // ticks land at x 10, 80, 150, 220 and 290.
        float spacing = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / (float) count;
        int saved = canvas.save();
        // The origin moves to the track's left edge at half the view's height, so each centred
        // mark sits on the track line.
        canvas.translate(view.getPaddingLeft(), view.getHeight() / 2f);
        // The loop draws count + 1 marks, with both ends included.
        for (int i = 0; i <= count; i++) {
            tickMark.draw(canvas);
            canvas.translate(spacing, 0.0f);
        }
        // restoreToCount undoes the translations, so the caller's canvas comes back unchanged.
        canvas.restoreToCount(saved);
    }
}
