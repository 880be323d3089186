/*
 * Holds a registry and a lifecycle, both fixed at construction, for subclasses to use.
 */
package unnamed;

/**
 * Binds a registry to a lifecycle.
 */
public abstract class BaseBinding {
    public final Registry registry;
    public final Lifecycle lifecycleOwner;

    public BaseBinding(Registry registry, Lifecycle lifecycleOwner) {
        this.registry = registry;
        this.lifecycleOwner = lifecycleOwner;
    }
}
