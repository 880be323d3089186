/*
 * Keeps back callbacks in an ArrayList. addLast appends at the end and getSize returns the list's
 * size.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The back callbacks in the order they were added.
 */
public final class CallbackDeque extends ArrayList {
    public final void addLast(Object callback) {
        add(callback);
    }

    public final int getSize() {
        return size();
    }
}
