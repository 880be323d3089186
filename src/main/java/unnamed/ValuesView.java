/*
 * Read-only collection view of an ArrayHashMap's values, in entry order, sized by the map's count.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * The values of an ArrayHashMap, read in order.
 */
public final class ValuesView extends AbstractCollection {
    public final ArrayHashMap map;

    public ValuesView(ArrayHashMap map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        // The map stores keys and values interleaved, so value i sits at index 2i+1. Example: with
        // count 2, indices 1 and 3 are read. The values are copied into a new array, so a put
        // during iteration does not change what this iterator returns.
        Object[] items = new Object[map.count];
        for (int i = 0; i < items.length; i++) {
            items[i] = map.values[(i << 1) + 1];
        }
        return new ArrayIterator(items, (byte) 1);
    }

    @Override
    public final int size() {
        return map.count;
    }
}
