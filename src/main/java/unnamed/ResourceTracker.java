/*
 * Groups a volatile shutdown flag, an adapter field named lock, an insertion-ordered map and an
 * insertion-ordered set, plus a static helper for closing resources.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ResourceTracker {

    public volatile boolean shutdown;
    public final ScreenOffModeAdapter lock = new ScreenOffModeAdapter((byte) 10);
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashSet pending = new LinkedHashSet();

    public ResourceTracker() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                // A null argument is ignored; any exception from closing is rethrown wrapped in
                // RuntimeException.
                ResourceCloser.closeResource(closeable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

}
