/*
 * Holds one ServiceWorkerHolder, created at class load and shared process-wide.
 */
package unnamed;

// State shared by every WebView of the process.
public final class WebViewStatics {
    public static final ServiceWorkerHolder serviceWorkers = new ServiceWorkerHolder();
}
