package unnamed;

import android.os.Trace;

/**
 * Starts a trace section; Trace.endSection ends it.
 */
public final class Tracing {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }
}
