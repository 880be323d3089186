/*
 * Plain enum constants that callers compare, with no data or methods.
 */
package unnamed;

/**
 * Where the Tor connection stands: still bootstrapping, usable, or failed.
 */
public enum LoadState {
    STARTING,
    READY,
    ERROR
}
