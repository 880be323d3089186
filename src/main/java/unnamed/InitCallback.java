package unnamed;

/**
 * Base of the result launchers.
 */
public abstract class InitCallback {
}
