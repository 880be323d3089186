/*
 * Runnable that does one of two jobs on a CompatDelegate. Kind 0 carries out pending panel-menu
 * invalidations recorded as bits. Any other kind shows the mode popup at the top of the window and
 * fades the mode view in when it can.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

public final class PopupShowTask implements Runnable {
    public final CompatDelegate host;
    public final byte kind;

    public PopupShowTask(CompatDelegate host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        CompatDelegate host = this.host;
        switch (kind) {
            case 0:
                // Bit 1 maps to the options panel and bit 4096 to feature 108; each set bit
                // invalidates that panel.
                if ((host.invalidatedFeatures & 1) != 0) {
                    host.invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                }
                if ((host.invalidatedFeatures & 4096) != 0) {
                    host.invalidatePanelMenu(108);
                }
                // Clears the posted flag and the bit set after handling them, so each recorded
                // invalidation is handled once by this run.
                host.invalidatePosted = false;
                host.invalidatedFeatures = 0;
                return;
            default:
                // Shows the popup at the top of the window, filling its width, with zero offsets.
                host.modePopup.showAtLocation(host.modeView, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                // Any fade still running is cancelled before the view is shown again.
                FadeAnimator fadeAnimation = host.fadeAnimation;
                if (fadeAnimation != null) {
                    fadeAnimation.cancel();
                }
                // Without an installed, laid-out sub-decor, the view is shown at once at full
                // alpha with no animation.
                if (!host.subDecorInstalled || host.subDecor == null || !host.subDecor.isLaidOut()) {
                    host.modeView.setAlpha(1.0f);
                    host.modeView.setVisibility(View.VISIBLE);
                    return;
                }
                // Otherwise the view starts at alpha 0 and animates to 1. The animator is kept in
                // fadeAnimation so a later run can cancel it, and a kind-0 ByteTargetTask is
                // attached as its listener.
                host.modeView.setAlpha(0.0f);
                FadeAnimator animator = ViewSupport.animate(host.modeView);
                animator.alpha(1.0f);
                host.fadeAnimation = animator;
                animator.setListener(new ByteTargetTask(this, (byte) 0));
                return;
        }
    }
}
