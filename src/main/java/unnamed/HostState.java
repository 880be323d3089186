/*
 * Plain mutable holder with public fields and no behaviour; code that shows the overflow reads and
 * writes these fields directly.
 */
package unnamed;

/**
 * A menu presenter's overflow: the menu, the view the overflow opens from, the overflow popup
 * that is showing and the open task that is still posted.
 */
public final class HostState {
    public Popup popup;
    public Object anchorView;
    public ViewAttachment attached;
    public Runnable pendingTask;
}
