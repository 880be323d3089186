/*
 * Iterator that applies the sequence's transformer to each source element as next is called; the
 * source iterator is taken once at construction, and remove always throws.
 */
package unnamed;

import java.util.Iterator;

public final class ReadOnlyIterator implements Iterator {
    public final TransformingSource sequence;
    public final Iterator iterator;

    public ReadOnlyIterator(final TransformingSource sequence) {
        this.sequence = sequence;
        this.iterator = ((Iterable)((IterableHolder)sequence.source).iterable).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return ((Transformer)this.sequence.transformer).apply(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
