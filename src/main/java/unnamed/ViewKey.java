/*
 * Enumerates the ways of connecting, each with a stored id and a display label, and gives the
 * status text for each.
 */
package unnamed;

/**
 * A way to reach the Tor network: directly, through one pluggable transport with the built-in
 * bridges, or through the user's own bridge lines. id is stored as "last_working" and read back by
 * ScreenOffModeAdapter.findSpecByName.
 */
public enum ViewKey {
    DIRECT("direct", "Direct"),
    OBFS4("obfs4", "obfs4"),
    SNOWFLAKE("snowflake", "Snowflake"),
    WEBTUNNEL("webtunnel", "WebTunnel"),
    MEEK_LITE("meek_lite", "meek"),
    CUSTOM("custom", "your bridges");

    /**
     * VALUES wraps the array from values(), so it lists the constants in declaration order.
     */
    public static final EnumValues VALUES = new EnumValues(values());

    public final String id;
    public final String label;

    ViewKey(String id, String label) {
        this.id = id;
        this.label = label;
    }

    // The status text while this way is being tried.
    public final String summary() {
        // Example: OBFS4 gives "Connecting via obfs4", CUSTOM gives "Connecting via your bridges",
        // and DIRECT gives its own fixed text.
        return this == DIRECT ? "Connecting directly" : "Connecting via ".concat(label);
    }
}
