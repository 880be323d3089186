/*
 * Only holds the PopupState it works on.
 */
package unnamed;

/**
 * Shows the action mode view of host.
 */
public class PopupLauncher {
    public final PopupState host;

    public PopupLauncher(PopupState host) {
        this.host = host;
    }
}
