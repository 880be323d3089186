/*
 * Click listener that picks its action from a kind byte: kind 0 finishes a ModeHandle, kind 1
 * forwards a dialog button press, and any other kind collapses a toolbar's expanded action view.
 * The target is cast to the type the kind expects without any check.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick and so fixes which type target must have.
     */
    public final byte kind;
    public final Object target;

    public ClickDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((ModeHandle) target).finish();
                return;
            case 1:
                DialogController controller = (DialogController) target;
                Message message = null;
                // Only the primary button sends a message, and Message.obtain(template) sends a
                // copy so the stored template stays usable for later clicks.
                if (view == controller.primaryButton) {
                    Message template = controller.primaryMessage;
                    if (template != null) {
                        message = Message.obtain(template);
                    }
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Every kind-1 click, on the primary button or not, then posts message code 1
                // carrying the dialog to the controller's handler.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            default:
                Toolbar toolbar = (Toolbar) target;
                ToolbarMenuPresenter toolbarMenuPresenter = toolbar.mExpandedMenuPresenter;
                // With no presenter or no expanded item there is nothing to collapse, so the click
                // does nothing.
                ExpandableMenuItem expandedItem = toolbarMenuPresenter == null ? null : toolbarMenuPresenter.expandedItem;
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
        }
    }
}
