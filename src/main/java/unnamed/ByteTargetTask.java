package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

/**
 * Animation callbacks for popup content. type picks the target's class: 0 is a PopupLauncher,
 * whose host is used; 1 is a PopupState; anything else is a PopupModeCallback, whose state is
 * used.
 */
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
        byte type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PopupLauncher launcher = (PopupLauncher) obj;
                launcher.host.contentView.setAlpha(1.0f);
                // Detaching the listener and nulling the animator lets a later show or hide start
                // a new animation.
                launcher.host.animator.setListener(null);
                launcher.host.animator = null;
                return;
            case 1:
                PopupState host = (PopupState) obj;
                host.contentView.setAlpha(1.0f);
                host.animator.setListener(null);
                host.animator = null;
                return;
            default:
                PopupState state = (PopupState) ((PopupModeCallback) obj).state;
                // 8 is View.GONE; the 0 passed in onAnimationStart is View.VISIBLE.
                state.contentView.setVisibility(8);
                PopupWindow popupWindow = state.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (state.contentView.getParent() instanceof View) {
                    View hostView = (View) state.contentView.getParent();
                    WeakHashMap weakHashMap = ViewCompat.tagMap;
                    hostView.requestApplyInsets();
                }
                state.contentView.finish();
                state.animator.setListener(null);
                state.animator = null;
                View view = state.anchorView;
                WeakHashMap weakHashMap2 = ViewCompat.tagMap;
                view.requestApplyInsets();
                return;
        }
    }

    @Override
    public final void onAnimationStart() {
        byte type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                ((PopupLauncher) obj).host.contentView.setVisibility(0);
                return;
            case 1:
                PopupState host = (PopupState) obj;
                host.contentView.setVisibility(0);
                if (host.contentView.getParent() instanceof View) {
                    View hostView = (View) host.contentView.getParent();
                    WeakHashMap weakHashMap = ViewCompat.tagMap;
                    hostView.requestApplyInsets();
                    return;
                }
                return;
            default:
				return;
        }
    }
}
