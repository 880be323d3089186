/*
 * Picks an attempt limit in milliseconds for each transport key.
 */
package unnamed;

/**
 * How long one attempt over a transport may take before automatic mode moves on. Snowflake and
 * meek go through brokers or fronts and get longer.
 */
public final class TransportTimeouts {
    public static long timeoutFor(ViewKey key) {
        // Direct gets 60 s, Snowflake and meek get 120 s, every other key 90 s; a null key throws
        // NullPointerException at the switch.
        switch (key) {
            case DIRECT:
                return 60000L;
            case SNOWFLAKE:
            case MEEK_LITE:
                return 120000L;
            default:
                return 90000L;
        }
    }
}
