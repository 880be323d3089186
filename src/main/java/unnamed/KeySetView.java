/*
 * Shows an ArrayHashMap's keys as a Set; size, containsAll and removeAll read or change the map
 * itself.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * The keys of an ArrayHashMap, read in order; removeAll removes their entries.
 */
public final class KeySetView extends AbstractSet {
    public final ArrayHashMap map;

    public KeySetView(ArrayHashMap map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        Object[] keys = new Object[map.count];
        for (int i = 0; i < keys.length; i++) {
            // Keys sit at even slots of values, so key i is values[2i]: entry 1's key is
            // values[2]. The array is filled now, so later map changes do not reach this iterator.
            keys[i] = map.values[i << 1];
        }
        return new ArrayIterator(keys, (byte) 1);
    }

    @Override
    public final int size() {
        return map.count;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return map.containsAllKeys(collection);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return map.removeAllKeys(collection);
    }
}
