/*
 * A provider factory that offers nothing. getSupportedFeatures returns an empty array, and each
 * method that would hand out a boundary object throws UnsupportedOperationException.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * The provider factory used when the installed WebView has none: it reports no features, and
 * every object it would hand out is unsupported.
 */
public final class RequestTags implements WebViewProviderFactory {
    public final byte kind;

    public RequestTags(byte kind) {
        this.kind = kind;
    }

    @Override
    public final String[] getSupportedFeatures() {
        // A new empty array is returned on each call, so any feature check finds no match.
        return new String[0];
    }

    @Override
    public final WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // Throws on every call, because there is no converter to hand out.
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    @Override
    public final WebViewProviderBoundaryInterface createWebView(WebView webview) {
        // Throws for any WebView passed in; no provider is created.
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    @Override
    public final StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
