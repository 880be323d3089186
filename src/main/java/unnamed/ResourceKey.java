package unnamed;

/**
 * Receives the result of a launched request.
 */
public interface ResourceKey {
    void deliver(Object result);
}
