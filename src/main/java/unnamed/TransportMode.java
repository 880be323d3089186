/*
 * Maps each mode to at most one fixed transport key and derives its string forms from that key.
 */
package unnamed;

/**
 * The connection mode chosen in the Tor settings: AUTO tries the transports in turn, every other
 * mode keeps to its one transport, fixedTransport. id and name are the page's and the stored
 * spelling.
 */
public enum TransportMode {
    AUTO(null),
    DIRECT(ViewKey.DIRECT),
    OBFS4(ViewKey.OBFS4),
    SNOWFLAKE(ViewKey.SNOWFLAKE),
    MEEK_LITE(ViewKey.MEEK_LITE),
    WEBTUNNEL(ViewKey.WEBTUNNEL),
    CUSTOM(ViewKey.CUSTOM);

    public static final EnumValues VALUES = new EnumValues(values());

    public final ViewKey fixedTransport;
    public final String id;
    public final String name;

    TransportMode(ViewKey fixedTransport) {
        this.fixedTransport = fixedTransport;
        // AUTO has no key and spells itself "auto"; DIRECT, for example, takes ViewKey.DIRECT's
        // id, and name always equals id.
        this.id = fixedTransport == null ? "auto" : fixedTransport.id;
        this.name = this.id;
    }
}
