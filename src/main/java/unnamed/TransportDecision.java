/*
 * Abstract base holding only the transport key, fixed at construction.
 */
package unnamed;

/**
 * What TransportSelector tells the registry to do after a progress report or a timeout check:
 * stay, switch to key, or report key as connected.
 */
public abstract class TransportDecision {
    public final ViewKey key;

    public TransportDecision(ViewKey key) {
        this.key = key;
    }
}
