/*
 * The constructor picks the role. With a PtHolder, transport events go to host.logRateLimited,
 * with PtHolder.describeError added for failures. The no-argument form leaves host null and only
 * collects header pairs for HeadersUtil. The hover methods do nothing.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Built with a type-3 PtHolder, it is the ControllerCallback that the pluggable-transport
 * Controller reports to: each event goes to the holder's rate-limited log.
 */
public final class HeaderBuilder implements ControllerCallback {
    public PtHolder host;
    // As a request's header builder: the (name, value) ValuePairs in order.
    public final ArrayList namesAndValues = new ArrayList();

    public HeaderBuilder(PtHolder host) {
        this.host = host;
    }

    public HeaderBuilder() {
    }

    @Override
    public void connected(String addr) {
        // Needs the PtHolder constructor; with the no-argument form, host is null here.
        host.logRateLimited("transport connected to " + addr);
    }

    @Override
    public void error(String addr, Exception err) {
        host.logRateLimited("transport error at " + addr + PtHolder.describeError(err));
    }

    @Override
    public void stopped(String addr, Exception err) {
        host.logRateLimited("transport " + addr + " stopped" + PtHolder.describeError(err));
    }

    /** As a popup menu's hover listener: hover changes nothing here. */
    public void onHoverEnter(MenuBuilder menu, ActionMenuItem item) {
    }

    public void onHoverExit(MenuBuilder menu, ActionMenuItem item) {
    }
}
