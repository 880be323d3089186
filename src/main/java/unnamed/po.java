package unnamed;

/**
 * Keeps the most recently used entries, up to maxSize: a reads, b stores.
 */
public final class po extends android.util.LruCache<Object, Object> {
    public po(int maxSize) {
        super(maxSize);
    }

    public final Object a(Object key) {
        return get(key);
    }

    public final void b(Object key, Object value) {
        put(key, value);
    }
}
