/*
 * An AutoCloseable base in which close() calls the releaseResources hook, a no-op unless a
 * subclass overrides it.
 */
package unnamed;

public abstract class Resource implements AutoCloseable {
    public final ResourceKey key;
    public Object value;
    public final ChatState lock;

    public Resource(ResourceKey key, long lastExecutionTimeMillis) {
        this.key = key;
        this.lock = new ChatState((byte) 20);
    }

    @Override
    public final void close() {
        this.releaseResources();
    }

    public void releaseResources() {}
}
