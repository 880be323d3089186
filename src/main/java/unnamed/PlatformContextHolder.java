/*
 * One shared instance holds the context in a volatile field, so a context set on one thread is
 * seen by readers on other threads. getContext returns null until a context is set.
 */
package unnamed;

import android.content.Context;

/**
 * The platform the HTTP client runs on. It keeps the application context once one is handed to
 * it; until then the client's asset reads report that it was never initialized.
 */
public class PlatformContextHolder implements ApplicationContextHolder {
    public static final PlatformContextHolder INSTANCE = new PlatformContextHolder();

    public volatile Context context;

    @Override
    public Context getContext() {
        return this.context;
    }
}
