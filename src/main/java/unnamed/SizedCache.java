/*
 * sizeOf is not overridden, so each entry counts as one and maxSize is an entry count.
 */
package unnamed;

/**
 * Keeps the most recently used entries, up to maxSize.
 */
public final class SizedCache extends android.util.LruCache<Object, Object> {
    public SizedCache(int maxSize) {
        super(maxSize);
    }
}
