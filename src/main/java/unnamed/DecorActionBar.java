/*
 * Holds the views an action mode uses and animates the context view between shown and hidden. The
 * other fields are plain state that code using the bar reads and sets.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * The window's action bar while an action mode may replace it: contextView shows the mode.
 * Destroying a finished mode is deferred while deferDestroy is set.
 */
public class DecorActionBar {
    public final Context context;
    public final ActionBarOverlayLayout overlayLayout;
    public final ActionBarContextView contextView;
    public ToolbarActionMode actionMode;
    public boolean deferDestroy;
    public ToolbarActionMode deferredMode;
    public CallbackAdapter deferredCallback;
    public boolean hideOnContentScroll;

    public DecorActionBar(Context context, ActionBarOverlayLayout overlayLayout, ActionBarContextView contextView) {
        this.context = context;
        this.overlayLayout = overlayLayout;
        this.contextView = contextView;
    }

    /** Fades the context view in for an action mode, or out (then gone) when the mode ends. */
    public final void animateToMode(boolean toActionMode) {
        final View view = this.contextView;
        // Cancelling first stops a running fade, so a quick show after a hide does not end with
        // the hide's GONE; end actions run only when an animation ends normally.
        view.animate().cancel();
        if (toActionMode) {
            // Alpha is reset to 0 before the view is made VISIBLE, so it never flashes at full
            // opacity; it then fades in over 200 ms.
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).setDuration(200L);
        } else {
            // The fade out takes 100 ms. GONE is set only at its end, so the fade stays visible
            // before the view stops taking layout space.
            view.animate().alpha(0.0f).setDuration(100L).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
