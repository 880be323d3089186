/*
 * ServiceWorkerClient that routes worker requests to an asset handler's interceptor chain.
 */
package unnamed;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

// Serves service worker requests from the wrapped asset handler.
public final class WorkerClientBridge extends ServiceWorkerClient {
    public final CompatWrapper hosted;

    public WorkerClientBridge(CompatWrapper hosted) {
        this.hosted = hosted;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        // hosted.delegate must be an AssetWebHandler, or the cast throws. Only the URL is passed
        // on, and a null result leaves loading to the platform.
        return ((AssetWebHandler) hosted.delegate).interceptorChain.shouldInterceptRequest(request.getUrl());
    }
}
