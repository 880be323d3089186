/*
 * Adds nothing to the platform LruCache; maxSize counts entries unless sizeOf is overridden.
 */
package unnamed;

/**
 * Keeps the most recently used entries, up to maxSize.
 */
public final class LruCache extends android.util.LruCache<Object, Object> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
