/*
 * Forwards each STATUS_CLIENT event with non-null data to the work handler as a DispatchTask. All
 * other events are dropped.
 */
package unnamed;

import net.freehaven.tor.control.RawEventListener;

public final class TorEventListener implements RawEventListener {
    @Override // net.freehaven.tor.control.RawEventListener
    public final void onEvent(String keyword, String data) {
        if (BooleanUtils.equal(keyword, "STATUS_CLIENT") && data != null) {
            ListenerRegistry.workHandler().post(new DispatchTask(data, (byte) 1));
        }
    }
}
