/*
 * A plain holder of an owner object and a kind byte; it has no behaviour of its own.
 */
package unnamed;

/**
 * Kind 1: held by WebViewManager while MainActivity (owner) is created.
 */
public final class ServiceConnector {
    public final Object owner;
    public final byte kind;

    public ServiceConnector(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
