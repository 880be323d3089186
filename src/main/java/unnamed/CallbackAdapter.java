/*
 * Wraps an action-mode callback for the bar. Subclasses decide how menu preparation and the end of
 * the mode reach the wrapped delegate.
 */
package unnamed;

/**
 * The callback of an action mode as the bar sees it; delegate is the callback it wraps, which
 * receives the item clicks.
 */
public abstract class CallbackAdapter {
    public final Object delegate;

    public CallbackAdapter(Object delegate) {
        this.delegate = delegate;
    }

    /** Called before the mode's menu is shown again; true when the menu changed. */
    public abstract boolean onPrepareActionMode(ActionModeBase mode, MenuModel menu);

    /** Called once when the mode ends. */
    public abstract void onDestroyActionMode(ActionModeBase mode);
}
