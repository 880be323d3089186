/*
 * Produces an iterator according to kind: 0 treats the source as an Iterable, 1 wraps this object
 * in a WrapperIterator, and any other kind returns the source itself as an Iterator, so repeated
 * calls share that one iterator.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper implements IteratorSource {

    public final byte kind;
    public final Object source;

    public IterableWrapper(final Object source, final byte kind) {
        super();
        this.kind = kind;
        this.source = source;
    }

    @Override
	public final Iterator iterator() {
        Object source = this.source;
        switch (this.kind) {
            case 0:
                return ((Iterable)source).iterator();
            case 1:
                return new WrapperIterator(this);
            default:
                return (Iterator)source;
        }
    }
}
