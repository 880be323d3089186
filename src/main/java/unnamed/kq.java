package unnamed;

import android.util.LongSparseArray;

/**
 * Values by long key: b reads, d stores.
 */
public final class kq extends LongSparseArray {
    public kq(int capacity) {
        super(capacity);
    }

    public final Object b(long key) {
        return get(key);
    }

    public final void d(long key, Object value) {
        put(key, value);
    }
}
