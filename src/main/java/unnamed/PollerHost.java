package unnamed;

/**
 * The first argument of TorBootstrapPoller's unused (host, int) constructor, which ignores it.
 */
public interface PollerHost {
}
