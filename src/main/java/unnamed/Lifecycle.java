package unnamed;

/**
 * The lifecycle a BaseBinding binds to.
 */
public interface Lifecycle {
}
