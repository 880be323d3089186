package unnamed;

import RalsaLix.OnTransportEvents;

/**
 * The transport events the pluggable-transport Controller reports to the app.
 */
public interface ControllerCallback extends OnTransportEvents {
}
