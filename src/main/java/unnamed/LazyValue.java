/*
 * Computes a value once on first get and caches it.
 */
package unnamed;

/**
 * A value made by its initializer on first use, once, and kept.
 */
public final class LazyValue {
    public ResultSupplier initializer;
    public Object value;
    public boolean initialized;

    public LazyValue(ResultSupplier initializer) {
        this.initializer = initializer;
    }

    public final synchronized Object get() {
        if (!initialized) {
            // If the supplier throws, initialized stays false and the next get tries again.
            value = initializer.get();
            initialized = true;
            // Released so the supplier can be garbage-collected.
            initializer = null;
        }
        return value;
    }
}
