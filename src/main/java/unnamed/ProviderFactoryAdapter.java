/*
 * Wraps the provider factory of the installed WebView and forwards each call to it. Feature names
 * pass through as they are. Each object the provider hands back is passed to
 * ServiceHelpers.castBoundary together with the interface it must meet, and the result is cast to
 * that interface, so callers get typed boundaries.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

// The installed WebView's provider factory, with each object it hands out cast to its boundary.
public final class ProviderFactoryAdapter implements WebViewProviderFactory {
    /**
     * The factory obtained from the installed WebView. Every method here delegates to it.
     */
    public final WebViewProviderFactoryBoundaryInterface boundary;

    public ProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    @Override
    public final String[] getSupportedFeatures() {
        // The provider's array is returned directly, with no filtering.
        return boundary.getSupportedFeatures();
    }

    @Override
    public final WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The provider returns an untyped object. castBoundary receives the target interface class
        // alongside it, and its result is cast to that interface.
        return (WebkitToCompatConverterBoundaryInterface) ServiceHelpers.castBoundary(
                WebkitToCompatConverterBoundaryInterface.class, boundary.getWebkitToCompatConverter());
    }

    @Override
    public final WebViewProviderBoundaryInterface createWebView(WebView webview) {
        // The WebView is handed to the provider unchanged, and the provider object it returns goes
        // through the same cast as the other methods.
        return (WebViewProviderBoundaryInterface) ServiceHelpers.castBoundary(
                WebViewProviderBoundaryInterface.class, boundary.createWebView(webview));
    }

    @Override
    public final StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) ServiceHelpers.castBoundary(
                StaticsBoundaryInterface.class, boundary.getStatics());
    }
}
