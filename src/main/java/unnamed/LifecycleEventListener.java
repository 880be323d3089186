/*
 * Called by LifecycleRegistry once for each step an observer is moved through.
 */
package unnamed;

public interface LifecycleEventListener {
    void onStateChanged(LifecycleSource source, LifecycleEvent event);
}
