/*
 * Declares one operation, cancel, for handles whose work can be stopped.
 */
package unnamed;

public interface CancelHandle {
    void cancel();
}
