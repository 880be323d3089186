/*
 * Each iterator call starts a new IntSpanIterator, so a span can be walked many times; a span
 * whose start is greater than its end is empty.
 */
package unnamed;

import java.util.Iterator;

/**
 * The integers from start to end, both included.
 */
public final class IntSpan implements Iterable {
    public final int start;
    public final int end;

    public IntSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final Iterator iterator() {
        return new IntSpanIterator(start, end);
    }
}
