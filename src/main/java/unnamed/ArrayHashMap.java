package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Map with lazily created entry, key and value views.
public final class ArrayHashMap extends FontRegistry implements Map {
    /**
     * Each view is created on first request with this map and then cached.
     */
    public EntrySetView entrySetView;
    public KeySetView keySetView;
    public ValuesView valuesView;

    // entrySet() override
    @Override
    public final Set entrySet() {
        EntrySetView s = entrySetView;
        if (s == null) {
            s = new EntrySetView(this);
            entrySetView = s;
        }
        return s;
    }

    // True when every element of the collection is a key.
    public final boolean containsAllKeys(Collection<?> collection) {
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            // An empty collection yields true.
            if (!super.containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    // Removes every given key; returns whether the map changed.
    public final boolean removeAllKeys(Collection<?> collection) {
        // A change is detected by count alone, so keys that were absent do not count as changes.
        int oldCount = this.count;
        for (Object key : collection) {
            super.remove(key);
        }
        return oldCount != this.count;
    }

    // keySet() override
    @Override
    public final Set keySet() {
        KeySetView s = this.keySetView;
        if (s == null) {
            s = new KeySetView(this);
            this.keySetView = s;
        }
        return s;
    }

    // putAll override with capacity pre-allocation
    @Override
    public final void putAll(Map map) {
        // Arrays are grown once to fit every incoming entry; values holds two slots per entry.
        // E.g. count 3 plus 5 entries gives 8 hashes and 16 values. Duplicate keys can leave spare
        // capacity.
        int n = count + map.size();
        int n2 = count;
        int[] hashes = this.hashes;
        if (hashes.length < n) {
            hashes = Arrays.copyOf(hashes, n);
            Object[] values = this.values;
            this.hashes = hashes;
            this.values = Arrays.copyOf(values, n << 1);
        }
        // Throws if the count changed while the arrays were being copied.
        if (n2 != this.count) {
            throw new ConcurrentModificationException();
        }
        // Entries go through put, so existing keys are overwritten.
        for (Map.Entry next : (Set<Map.Entry>) map.entrySet()) {
            put(next.getKey(), next.getValue());
        }
    }

    // values() override
    @Override
    public final Collection values() {
        ValuesView c = this.valuesView;
        if (c == null) {
            c = new ValuesView(this);
            this.valuesView = c;
        }
        return c;
    }
}
