/*
 * Holds the bridge lines loaded for each transport and checks settings against them: applyTo keeps
 * a fixed-transport mode only when that transport has at least one line. EMPTY stands for having
 * no built-in bridges, under which every mode fixed to a bridged transport falls back to automatic
 * mode.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The built-in bridges (assets/tor-bridges.json): the order in which automatic mode tries the ways
 * to connect, and the bridge lines of each transport.
 */
public final class EntryList {
    // The transports that can have built-in bridges, in the order the page lists them.
    public static final List keys = Arrays.asList(ViewKey.OBFS4, ViewKey.SNOWFLAKE, ViewKey.WEBTUNNEL, ViewKey.MEEK_LITE);

    // Offered only while the built-in bridges still list some: meek is no longer shipped.
    public static final Set unsupported = Collections.singleton(ViewKey.MEEK_LITE);

    public static final EntryList EMPTY = new EntryList(Collections.emptyList(), Collections.emptyMap());

    public final List bridges;
    public final Map bridgesByTransport;

    public EntryList(List bridges, Map bridgesByTransport) {
        this.bridges = bridges;
        this.bridgesByTransport = bridgesByTransport;
    }

    /**
     * The settings as they can run here: a mode fixed to a transport without built-in bridges
     * falls back to automatic mode.
     */
    public final TorSettings applyTo(TorSettings settings) {
        ViewKey key = settings.mode.fixedTransport;
        // A null fixedTransport, DIRECT and CUSTOM are returned unchanged, because none of them
        // draws on built-in lines.
        if (key == null || key == ViewKey.DIRECT || key == ViewKey.CUSTOM) {
            return settings;
        }
        List lines = (List) bridgesByTransport.get(key);
        if (lines != null && !lines.isEmpty()) {
            return settings;
        }
        // Only the mode changes, while the custom list and padding carry over; for example, a
        // SNOWFLAKE mode with no snowflake lines becomes AUTO.
        return new TorSettings(TransportMode.AUTO, settings.customList, settings.reducedPadding);
    }
}
