/*
 * Finds an enum constant by a linear scan of values(), comparing each constant's stored string
 * with equals.
 */
package unnamed;

/**
 * Maps stored preference keys back to their modes; an unknown or null key gives null.
 */
public final class ModeLookup {
    public static ScreenMode screenOffModeOf(String key) {
        for (ScreenMode mode : ScreenMode.values()) {
            // The first constant whose string matches wins; after a full scan with no match, the
            // caller gets null.
            if (mode.key.equals(key)) {
                return mode;
            }
        }
        return null;
    }

    public static TransportMode torModeOf(String id) {
        for (TransportMode mode : TransportMode.values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return null;
    }
}
