package unnamed;

/**
 * The registry a BaseBinding binds.
 */
public interface Registry {
}
