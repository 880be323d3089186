/*
 * Counts up by one and stops after last.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Steps from first to last, both included.
 */
public final class IntSpanIterator implements Iterator {
    public final int last;
    public boolean hasMore;
    public int next;

    public IntSpanIterator(int first, int last) {
        this.last = last;
        // Empty when first is past last, as with (5, 3).
        this.hasMore = first <= last;
        this.next = first;
    }

    public final int nextInt() {
        if (!hasMore) {
            throw new NoSuchElementException();
        }
        int value = next;
        // Stopping when value equals last, instead of stepping past it, avoids int overflow when
        // last is Integer.MAX_VALUE.
        if (value == last) {
            hasMore = false;
        } else {
            next = value + 1;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Object next() {
        // Boxes the int from nextInt.
        return nextInt();
    }
}
