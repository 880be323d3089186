/*
 * A mutable slot; callback is null until it is assigned.
 */
package unnamed;

/**
 * Holds the handler that makes the result.
 */
public final class InitHolder {
    public ResultHandler callback;
}
