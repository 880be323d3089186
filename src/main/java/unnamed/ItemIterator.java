/*
 * Asks the source for its iterator once, at construction, and forwards hasNext and next to it;
 * remove keeps Iterator's default, which throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

/**
 * Walks a fresh iterator of its source.
 */
public final class ItemIterator implements Iterator {
    public final Iterator iterator;

    public ItemIterator(ItemSource source) {
        this.iterator = source.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.iterator.next();
    }
}
