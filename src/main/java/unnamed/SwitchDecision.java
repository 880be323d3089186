/*
 * A decision carrying a target key, passed up to TransportDecision, and a reason string.
 */
package unnamed;

public final class SwitchDecision extends TransportDecision {
    public final String reason;

    public SwitchDecision(ViewKey key, String reason) {
        super(key);
        this.reason = reason;
    }
}
