/*
 * Returns the source's iterator on the first call and throws IllegalStateException on every later
 * call.
 */
package unnamed;

import java.util.Iterator;

// Lets the source be walked once only, as a reader's lines can be.
public final class LineIterable implements Iterable {
    public IteratorSource source;

    public LineIterable(IteratorSource source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        IteratorSource current = source;
        if (current == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        // Cleared before iterator runs, so the source is spent even if that call throws.
        source = null;
        return current.iterator();
    }
}
