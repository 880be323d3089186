/*
 * Wraps one delegate object. serviceWorkerSettings casts it to ServiceWorkerHolder and then its
 * controller to ServiceWorkerController, and throws ClassCastException when the delegate is
 * anything else.
 */
package unnamed;

import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

/**
 * Holds a provider-side object: a document-start script handler, or the service worker holder
 * whose settings it reaches.
 */
public final class BoundaryHandle {
    public final Object delegate;

    public BoundaryHandle(Object delegate) {
        this.delegate = delegate;
    }

    public final ServiceWorkerWebSettings serviceWorkerSettings() {
        return ((ServiceWorkerController) ((ServiceWorkerHolder) delegate).controller).getServiceWorkerWebSettings();
    }
}
