/*
 * Receives nested-scroll progress as four int deltas, and a limit callback with a type and a
 * reached flag.
 */
package unnamed;

/** Told of nested scrolling: progress, and reaching a limit. */
public interface ScrollListener {
    void onScrollProgress(int dx, int dy, int consumedX, int consumedY);

    void onScrollLimit(int dx, int dy, int type, boolean reached);
}
