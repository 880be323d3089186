package unnamed;

import java.util.HashMap;

/**
 * A map that TileCache makes with room for capacity entries.
 */
public final class lq extends HashMap {
    public lq(int capacity) {
        super(capacity);
    }
}
