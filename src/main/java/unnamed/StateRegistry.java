/*
 * A single no-argument hook, runOnNextRecreation, with no result.
 */
package unnamed;

public interface StateRegistry {
    void runOnNextRecreation();
}
