/*
 * Chooses the order in which network transports are tried and decides when to move on to the next
 * one. The constructor fixes an ordered list; onProgress and checkTimeout then return a Stay,
 * Switch or Ready decision, while advance cycles an index through the list. checkTimeout switches
 * only in AUTO mode, and once progress reaches 100 the selector is exhausted and both methods
 * answer Stay.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TransportSelector {
    public final TransportMode config;
    public final List transports;
    public int index;
    public int bestProgress;
    public long lastProgressTime;
    public long lastAttemptTime;
    public boolean exhausted;

    public TransportSelector(final TransportMode config, final List availableTransports, final ViewKey transport) {
        this.config = config;
        ViewKey fixedTransport = config.fixedTransport;
        List ordered;
        // A fixed transport skips ordering entirely; otherwise CUSTOM is dropped, and DIRECT is
        // used if nothing remains.
        if (fixedTransport != null) {
            ordered = ObjectUtil.singletonList(fixedTransport);
        } else {
            ArrayList filtered = new ArrayList<>();
            Iterator iterator = availableTransports.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if ((ViewKey) item != ViewKey.CUSTOM) {
                    filtered.add(item);
                }
            }
            List selected = CollectionUtils.copyOf(filtered);
            if (selected.isEmpty()) {
                selected = ObjectUtil.singletonList(ViewKey.DIRECT);
            }
            // Example: selected [A, B, C] with preferred C gives index 2 and the order C, A, B; a
            // preferred transport not in the list gives -1, treated as 0, so the order is
            // unchanged.
            int selectedIndex = selected.indexOf(transport);
            // rotate the list so the preferred transport comes first
            List rotated = CollectionUtils.concat(CollectionUtils.tail(selected, selectedIndex >= 0 ? selectedIndex : 0), CollectionUtils.head(selected, selectedIndex >= 0 ? selectedIndex : 0));
            ordered = rotated;
            ViewKey webtunnel = ViewKey.WEBTUNNEL;
            // try WEBTUNNEL right after the first transport
            if (rotated.contains(webtunnel) && CollectionUtils.first(rotated) != webtunnel) {
                ArrayList rest = new ArrayList<>();
                for (Object item : CollectionUtils.tail(rotated, 1)) {
                    if ((ViewKey) item != webtunnel) {
                        rest.add(item);
                    }
                }
                ordered = CollectionUtils.concat(Lists.listOf(new ViewKey[] { (ViewKey) CollectionUtils.first(rotated), webtunnel }), rest);
            }
        }
        this.transports = ordered;
        // Starting at -1 lets the first report, even 0, count as progress.
        this.bestProgress = -1;
    }

    public final ViewKey currentTransport() {
        return (ViewKey) this.transports.get(this.index);
    }

    public final TransportDecision advance(final long timeMs, final String reason) {
        // The modulo wraps back to the first transport after the last, and resetting both times
        // restarts the stall clock and the per-transport clock.
        this.index = (this.index + 1) % this.transports.size();
        this.lastAttemptTime = timeMs;
        this.lastProgressTime = timeMs;
        this.bestProgress = -1;
        return new SwitchDecision(this.currentTransport(), reason);
    }

    public final TransportDecision onProgress(final int percent, final long nowMs) {
        if (this.exhausted) {
            return StayDecision.INSTANCE;
        }
        if (percent >= 100) {
            this.exhausted = true;
            return new ReadyDecision(this.currentTransport());
        }
        if (percent > this.bestProgress) {
            this.bestProgress = percent;
            this.lastProgressTime = nowMs;
        } else if (percent < this.bestProgress) {
            this.bestProgress = percent;
        }
        return this.checkTimeout(nowMs);
    }

    public final TransportDecision checkTimeout(final long nowMs) {
        if (this.exhausted || this.config != TransportMode.AUTO) {
            return StayDecision.INSTANCE;
        }
        if (nowMs - this.lastProgressTime >= 30000L) {
            return this.advance(nowMs, "no progress for 30 s");
        }
        // The per-transport limit is measured from the last switch, and the message uses whole
        // seconds, so a 45000 ms limit reads 45 s.
        if (nowMs - this.lastAttemptTime >= TransportTimeouts.timeoutFor(this.currentTransport())) {
            return this.advance(nowMs, "not connected within " + TransportTimeouts.timeoutFor(this.currentTransport()) / 1000L + " s");
        }
        return StayDecision.INSTANCE;
    }
}
