/*
 * Platform LruCache with lookup and store wrappers; a hit refreshes the entry, and store evicts
 * least-recently-used entries beyond maxSize.
 */
package unnamed;

/**
 * Keeps the most recently used entries, up to maxSize: lookup reads, store stores.
 */
public final class LruObjectCache extends android.util.LruCache<Object, Object> {
    public LruObjectCache(int maxSize) {
        super(maxSize);
    }

    public final Object lookup(Object key) {
        return get(key);
    }

    public final void store(Object key, Object value) {
        put(key, value);
    }
}
