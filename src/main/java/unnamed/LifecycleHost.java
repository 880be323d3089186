package unnamed;

/**
 * The owner handed to a StateObserver.
 */
public interface LifecycleHost extends LifecycleSource {
}
