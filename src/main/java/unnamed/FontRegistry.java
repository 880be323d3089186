/*
 * A small insertion-ordered map searched by linear scan. A lookup compares the stored hash first
 * and then the key at values[2i]. put appends at index count and grows both arrays together.
 * removeAt shifts later entries down, so entries stay contiguous and in order. A null key is
 * allowed and hashes to 0.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * A map kept in two arrays: hashes holds the keys' hash codes, values each key at 2i and its
 * value at 2i + 1. count entries are in use.
 */
public class FontRegistry {
    public int[] hashes = new int[0];
    public Object[] values = new Object[0];
    public int count;

    public final int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        for (int i = 0; i < count; i++) {
            // The int compare is a cheap filter before equals. Objects.equals also lets a null key
            // match a stored null key.
            if (hashes[i] == hash && Objects.equals(key, values[i << 1])) {
                return i;
            }
        }
        return -1;
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < count; i++) {
            if (Objects.equals(value, values[(i << 1) + 1])) {
                return true;
            }
        }
        return false;
    }

    public Object get(Object key) {
        int i = indexOfKey(key);
        // A missing key and a key mapped to null both give null; containsKey tells them apart.
        return i < 0 ? null : values[(i << 1) + 1];
    }

    public Object put(Object key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            Object old = values[(i << 1) + 1];
            values[(i << 1) + 1] = value;
            return old;
        }
        // Both arrays grow together, so values always has twice as many slots as hashes. Capacity
        // goes from 0 to 4, then doubles; for example, at count 4 it becomes 8 hashes and 16 value
        // slots.
        if (count == hashes.length) {
            int n = Math.max(4, count * 2);
            hashes = Arrays.copyOf(hashes, n);
            values = Arrays.copyOf(values, n << 1);
        }
        hashes[count] = key == null ? 0 : key.hashCode();
        values[count << 1] = key;
        values[(count << 1) + 1] = value;
        count++;
        return null;
    }

    /** Removes the entry at index; later entries move down one place. */
    public final Object removeAt(int index) {
        Object old = values[(index << 1) + 1];
        // For example, with count 3 and index 0, hashes 1..2 move to 0..1 and value slots 2..5
        // move to 0..3.
        System.arraycopy(hashes, index + 1, hashes, index, count - index - 1);
        System.arraycopy(values, (index + 1) << 1, values, index << 1, (count - index - 1) << 1);
        count--;
        // Clearing the freed last pair drops its references, so the moved-down key and value are
        // not held twice.
        values[count << 1] = null;
        values[(count << 1) + 1] = null;
        return old;
    }

    public Object remove(Object key) {
        int i = indexOfKey(key);
        return i < 0 ? null : removeAt(i);
    }

    public void clear() {
        // The arrays are replaced rather than emptied, so capacity falls back to zero and the next
        // put grows to 4.
        hashes = new int[0];
        values = new Object[0];
        count = 0;
    }
}
