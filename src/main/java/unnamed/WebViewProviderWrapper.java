/*
 * Holds a WebView provider boundary interface in a final field so that other code can reach it.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewProviderWrapper {

    public final WebViewProviderBoundaryInterface boundary;

    public WebViewProviderWrapper(WebViewProviderBoundaryInterface boundary) {
        this.boundary = boundary;
    }

}
