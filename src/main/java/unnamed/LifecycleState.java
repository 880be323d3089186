/*
 * DESTROYED sorts below INITIALIZED, so moving to it always counts as going down.
 */
package unnamed;

/**
 * A lifecycle's states, lowest first, so compareTo orders them.
 */
public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
