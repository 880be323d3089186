/*
 * Keeps a provider object. When run or apply is called, it casts the object to the WebView
 * settings boundary and sets a flag on it.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

/**
 * Wraps a provider-side object: the WebView settings boundary, whose run turns algorithmic
 * darkening off (the page themes itself), or the asset handler that serves service worker
 * requests.
 */
public class CompatWrapper implements Runnable {
    public final Object delegate;

    public CompatWrapper(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Runs the same work on the caller's thread.
     */
    public final void apply() {
        run();
    }

    /**
     * Requires delegate to implement WebSettingsBoundaryInterface; any other object makes the cast
     * throw ClassCastException.
     */
    @Override
    public void run() {
        ((WebSettingsBoundaryInterface) delegate).setAlgorithmicDarkeningAllowed(false);
    }
}
