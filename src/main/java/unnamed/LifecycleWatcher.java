/*
 * Adds no methods; LifecycleRegistry reaches it as a LifecycleEventListener.
 */
package unnamed;

public interface LifecycleWatcher extends LifecycleEventListener {
}
