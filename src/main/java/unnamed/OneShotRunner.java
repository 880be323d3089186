/*
 * A single mutable field holding the action; the class has no logic of its own.
 */
package unnamed;

/**
 * Holds one action until it has run.
 */
public final class OneShotRunner {
    public Runnable action;
}
