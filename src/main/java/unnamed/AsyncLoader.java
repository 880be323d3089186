/*
 * A single-method interface, so a lambda can implement it.
 */
package unnamed;

/**
 * Loads the emoji metadata and reports to callback.
 */
public interface AsyncLoader {
    void initialize(InitCallback callback);
}
