package unnamed;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.List;

// Asks each registered matcher in turn; the first response wins.
public final class y10 {
    public final List<x10> matchers;

    public y10(List<x10> matchers) {
        this.matchers = matchers;
    }

    public final WebResourceResponse shouldInterceptRequest(Uri url) {
        for (x10 matcher : matchers) {
            WebResourceResponse response = matcher.handle(url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
