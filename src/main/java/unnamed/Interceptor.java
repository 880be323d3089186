/*
 * Immutable holder of a single kind byte fixed at construction.
 */
package unnamed;

/**
 * An interceptor that a client builder registers; kind says which.
 */
public final class Interceptor {
    public final byte kind;

    public Interceptor(byte kind) {
        this.kind = kind;
    }
}
