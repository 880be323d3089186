/*
 * LinkedHashMap that keeps insertion order and refuses put once frozen. count is refreshed to
 * size() after every successful put. EMPTY is frozen during class initialisation, so putting into
 * it always throws.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * A map that is filled, then frozen; count is its size. EMPTY is the frozen empty one.
 */
public final class ValueMap extends LinkedHashMap {
    public static final ValueMap EMPTY = new ValueMap(0);
    public int count;
    public boolean frozen;

    static {
        EMPTY.frozen = true;
    }

    public ValueMap(int capacity) {
        super(capacity);
    }

    /** Throws once the map is frozen. */
    public final void seal() {
        // seal is a guard, not a state change: it throws when frozen and does nothing otherwise.
        if (frozen) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final Object put(Object key, Object value) {
        seal();
        Object old = super.put(key, value);
        count = size();
        return old;
    }
}
