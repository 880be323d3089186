/*
 * Only keeps a reference to the shared PopupState.
 */
package unnamed;

/**
 * The callback of the action mode whose view state holds.
 */
public class PopupModeCallback {
    public final PopupState state;

    public PopupModeCallback(PopupState state) {
        this.state = state;
    }
}
