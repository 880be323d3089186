/*
 * Renames LongSparseArray's get and put as lookup and store; lookup yields null when the key is
 * absent.
 */
package unnamed;

import android.util.LongSparseArray;

/**
 * Values by long key: lookup reads, store stores.
 */
public final class LongKeyArray extends LongSparseArray {
    public LongKeyArray(int capacity) {
        super(capacity);
    }

    public final Object lookup(long key) {
        return get(key);
    }

    public final void store(long key, Object value) {
        put(key, value);
    }
}
