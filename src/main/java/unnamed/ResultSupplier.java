/*
 * A callback that produces a single result on demand.
 */
package unnamed;

public interface ResultSupplier extends BaseCallback {
    Object get();
}
