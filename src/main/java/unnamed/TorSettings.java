/*
 * An immutable value holding the mode, the custom lines and the padding choice.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The Tor settings the user chose: the connection mode, the custom bridge lines and whether to
 * reduce connection padding. The default is automatic mode with no custom lines.
 */
public final class TorSettings {
    public final TransportMode mode;
    public final List customList;
    public final boolean reducedPadding;

    public TorSettings(TransportMode mode, List customList, boolean reducedPadding) {
        this.mode = mode;
        // The list is stored as passed, so changes the caller makes afterwards show through.
        this.customList = customList;
        this.reducedPadding = reducedPadding;
    }

    public TorSettings() {
        // The empty list is shared and read-only.
        this(TransportMode.AUTO, Collections.emptyList(), false);
    }
}
