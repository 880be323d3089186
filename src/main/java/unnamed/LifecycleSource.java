package unnamed;

/**
 * The owner handed to lifecycle observers.
 */
public interface LifecycleSource extends LifecycleOwner {
}
