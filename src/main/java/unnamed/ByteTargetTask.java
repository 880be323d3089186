/*
 * Animation listener whose byte type picks both the class of its target and what happens when a
 * popup's content animation starts or ends. Types 0 and 1 drive a fade-in: the content is shown at
 * start and pinned to full alpha at end, with type 0 reaching its PopupState through a
 * PopupLauncher's host. Any other type reads the PopupState from a PopupModeCallback and tears the
 * popup down when the animation ends. Each ending branch clears the animator's listener and nulls
 * the animator field.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public final class ByteTargetTask extends AppUtils {
    public final byte type;
    public final Object target;

    public ByteTargetTask(Object target, byte type) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                PopupLauncher launcher = (PopupLauncher) target;
                // Alpha is forced to 1 whatever value the animation left, and the listener is
                // unhooked before the animator is dropped so that animator no longer calls back
                // into this task.
                launcher.host.contentView.setAlpha(1.0f);
                launcher.host.animator.setListener(null);
                launcher.host.animator = null;
                return;
            case 1:
                PopupState host = (PopupState) target;
                host.contentView.setAlpha(1.0f);
                host.animator.setListener(null);
                host.animator = null;
                return;
            default:
                PopupState state = ((PopupModeCallback) target).state;
                // A popup window is dismissed; when there is none, the content's parent view is
                // asked to re-apply insets instead, and the anchor view is asked as well after
                // cleanup.
                state.contentView.setVisibility(View.GONE);
                PopupWindow popupWindow = state.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (state.contentView.getParent() instanceof View) {
                    View hostView = (View) state.contentView.getParent();
                    hostView.requestApplyInsets();
                }
                state.contentView.finish();
                state.animator.setListener(null);
                state.animator = null;
                View view = state.anchorView;
                view.requestApplyInsets();
                return;
        }
    }

    @Override
    public final void onAnimationStart() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                ((PopupLauncher) target).host.contentView.setVisibility(View.VISIBLE);
                return;
            case 1:
                PopupState host = (PopupState) target;
                host.contentView.setVisibility(View.VISIBLE);
                // Type 1 also asks the parent view to re-apply insets once the content becomes
                // visible; the other types do nothing beyond that at start.
                if (host.contentView.getParent() instanceof View) {
                    View hostView = (View) host.contentView.getParent();
                    hostView.requestApplyInsets();
                    return;
                }
                return;
            default:
				return;
        }
    }
}
