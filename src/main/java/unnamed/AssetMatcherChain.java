/*
 * Runs a WebView request through the matchers in list order and returns the first non-null
 * response. It returns null, leaving the request to the WebView, when none of them answers.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.List;

// Asks each registered matcher in turn; the first response wins.
public final class AssetMatcherChain {
    public final List<AssetPathMatcher> matchers;

    public AssetMatcherChain(List<AssetPathMatcher> matchers) {
        this.matchers = matchers;
    }

    public final WebResourceResponse shouldInterceptRequest(Uri url) {
        for (AssetPathMatcher matcher : matchers) {
            WebResourceResponse response = matcher.handle(url);
            if (response != null) {
                return response;
            }
        }
        // An empty matcher list always ends here.
        return null;
    }
}
