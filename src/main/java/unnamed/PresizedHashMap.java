package unnamed;

import java.util.HashMap;

/**
 * A map that TileCache makes with room for capacity entries.
 */
public final class PresizedHashMap extends HashMap {
    public PresizedHashMap(int capacity) {
        super(capacity);
    }
}
