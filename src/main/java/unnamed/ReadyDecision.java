/*
 * A TransportDecision for the given key that adds nothing to its base.
 */
package unnamed;

public final class ReadyDecision extends TransportDecision {
    public ReadyDecision(ViewKey key) {
        super(key);
    }
}
