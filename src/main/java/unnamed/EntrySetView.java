/*
 * Shows an ArrayHashMap's keys and values, which are stored alternately in one array, as entries.
 * iterator copies them into immutable snapshot entries.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The entries of an ArrayHashMap, read in order.
 */
public final class EntrySetView extends AbstractSet {
    public final ArrayHashMap map;

    public EntrySetView(ArrayHashMap map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        Object[] entries = new Object[map.count];
        for (int i = 0; i < entries.length; i++) {
            // Entry i takes its key from slot 2i and its value from slot 2i+1; for example, entry
            // 1 reads slots 2 and 3.
            entries[i] = new AbstractMap.SimpleImmutableEntry(map.values[i << 1], map.values[(i << 1) + 1]);
        }
        return new ArrayIterator(entries, (byte) 1);
    }

    @Override
    public final int size() {
        return map.count;
    }
}
