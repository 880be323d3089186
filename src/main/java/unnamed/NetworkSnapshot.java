/*
 * An immutable record of three flags taken from a network's capabilities; it holds no logic of its
 * own.
 */
package unnamed;

/** The three capabilities of a network that decide whether it counts as online. */
public final class NetworkSnapshot {
    public final boolean internet;
    public final boolean validated;
    public final boolean captivePortal;

    public NetworkSnapshot(boolean internet, boolean validated, boolean captivePortal) {
        this.internet = internet;
        this.validated = validated;
        this.captivePortal = captivePortal;
    }
}
