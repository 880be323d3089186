/*
 * One callback that receives the host and the lifecycle event of each change.
 */
package unnamed;

public interface StateObserver {
    void onStateChanged(LifecycleHost source, LifecycleEvent event);
}
