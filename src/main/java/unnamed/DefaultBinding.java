/*
 * A concrete BaseBinding that adds nothing; it passes the registry and lifecycle owner to its
 * superclass.
 */
package unnamed;

public final class DefaultBinding extends BaseBinding {
    public DefaultBinding(Registry registry, Lifecycle lifecycleOwner) {
        super(registry, lifecycleOwner);
    }
}
