/*
 * Keeps entries in insertion order; clearEntries closes every value as a CloseableHolder, in that
 * order, and then empties the map.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class MapRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();

    public final void clearEntries() {
        LinkedHashMap entries = this.entries;
        Iterator it = entries.values().iterator();
        while (it.hasNext()) {
            ((CloseableHolder) it.next()).close();
        }
        entries.clear();
    }
}
