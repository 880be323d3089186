/*
 * WebViewClient that routes every page request to the asset handler's interceptor chain.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Serves the page's requests from the asset handler.
public final class WebViewClientAdapter extends WebViewClient {
    public final AssetWebHandler assetHandler;

    public WebViewClientAdapter(AssetWebHandler assetHandler) {
        this.assetHandler = assetHandler;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only the request URL is passed on, so the request's method and headers play no part. A
        // null from the chain leaves loading to the WebView itself.
        return assetHandler.interceptorChain.shouldInterceptRequest(request.getUrl());
    }
}
