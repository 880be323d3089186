/*
 * A single finish() call ends whatever the implementation stands for.
 */
package unnamed;

/**
 * Something that can be finished, such as an action mode closed by its close button.
 */
public interface ModeHandle {
    void finish();
}
