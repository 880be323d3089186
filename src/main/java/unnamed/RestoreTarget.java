/*
 * A one-method interface for an object that restores itself when performRestore is called.
 */
package unnamed;

public interface RestoreTarget {
    void performRestore();
}
