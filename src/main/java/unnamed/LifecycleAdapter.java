/*
 * Empty marker type; implementers get no methods from it.
 */
package unnamed;

public interface LifecycleAdapter {
}
