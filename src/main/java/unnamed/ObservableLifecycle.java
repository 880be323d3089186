/*
 * Observers are passed as plain Objects, so add and remove accept any type.
 */
package unnamed;

/**
 * A lifecycle that tells its observers (LifecycleEventListener or StateObserver) of each event.
 */
public interface ObservableLifecycle {
    void addObserver(Object observer);

    void removeObserver(Object observer);
}
