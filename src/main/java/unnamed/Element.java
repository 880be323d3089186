package unnamed;

/**
 * A lifecycle owner that keeps saved state.
 */
public interface Element extends LifecycleOwner {
}
