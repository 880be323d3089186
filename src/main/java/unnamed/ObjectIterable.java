/*
 * Iterable view over an ItemSource that hands out a fresh ItemIterator on every iterator() call.
 */
package unnamed;

import java.util.Iterator;

public final class ObjectIterable implements Iterable {
    public final ItemSource source;

    public ObjectIterable(ItemSource source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new ItemIterator(this.source);
    }
}
