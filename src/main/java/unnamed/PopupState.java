/*
 * A plain mutable holder with no logic; whatever shows or hides the action mode view sets and
 * reads these fields directly.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ActionBarContextView;

/**
 * An action mode's view while it is shown or hidden: contentView in popupWindow (or in the
 * layout, under anchorView when there is no popup), and its running fade.
 */
public class PopupState {
    public ActionBarContextView contentView;
    public PopupWindow popupWindow;
    public FadeAnimator animator;
    public View anchorView;
}
