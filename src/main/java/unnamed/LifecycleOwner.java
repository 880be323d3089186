/*
 * Gives access to the registry that tracks and dispatches its lifecycle.
 */
package unnamed;

/**
 * Something with a lifecycle.
 */
public interface LifecycleOwner {
    LifecycleRegistry getLifecycle();
}
