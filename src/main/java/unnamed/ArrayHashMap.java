/*
 * Adds the java.util.Map surface to the hash storage inherited from FontRegistry. The entry, key
 * and value views are created on first request and then cached. Bulk operations call the inherited
 * lookup and removal methods and read the shared count field to report their results.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Map with lazily created entry, key and value views.
public final class ArrayHashMap extends FontRegistry implements Map {
    public EntrySetView entrySetView;
    public KeySetView keySetView;
    public ValuesView valuesView;

    // entrySet() override
    @Override
    public final Set entrySet() {
        // The view is created once and kept in the field, so later calls return the same view; no
        // lock guards the null check.
        EntrySetView view = entrySetView;
        if (view == null) {
            view = new EntrySetView(this);
            entrySetView = view;
        }
        return view;
    }

    // True when every element of the collection is a key.
    public final boolean containsAllKeys(Collection<?> collection) {
        // Stops at the first missing key; an empty collection returns true.
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            if (!super.containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    // Removes every given key; returns whether the map changed.
    public final boolean removeAllKeys(Collection<?> collection) {
        // Change is judged by the entry count alone: with count 5 and two of three given keys
        // present, count ends at 3 and the method returns true.
        int oldCount = this.count;
        for (Object key : collection) {
            super.remove(key);
        }
        return oldCount != this.count;
    }

    // keySet() override
    @Override
    public final Set keySet() {
        KeySetView view = this.keySetView;
        if (view == null) {
            view = new KeySetView(this);
            this.keySetView = view;
        }
        return view;
    }

    // putAll override with capacity pre-allocation
    @Override
    public final void putAll(Map map) {
        int newSize = count + map.size();
        int oldCount = count;
        int[] hashes = this.hashes;
        // Grows only when needed: with count 3, a five-entry map and a hashes length of 4, hashes
        // grows to 8 and values to 16, two slots per hash slot.
        if (hashes.length < newSize) {
            hashes = Arrays.copyOf(hashes, newSize);
            Object[] values = this.values;
            this.hashes = hashes;
            this.values = Arrays.copyOf(values, newSize << 1);
        }
        if (oldCount != this.count) {
            throw new ConcurrentModificationException();
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    // values() override
    @Override
    public final Collection values() {
        ValuesView view = this.valuesView;
        if (view == null) {
            view = new ValuesView(this);
            this.valuesView = view;
        }
        return view;
    }
}
