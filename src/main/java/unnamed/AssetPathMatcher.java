/*
 * Answers WebView requests for the app-assets origin, reading the AssetWebHandler out of the
 * shared holder on every call. It serves the shim text when one is set, and otherwise opens the
 * asset at the request path, rewriting HTML through injectHostScript. An unknown extension, a path
 * the safety pattern rejects, or an asset that cannot be opened all give a 404 response.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Serves https://appassets.androidplatform.net/ from the app's assets. With a shim, the shim is
 * served as /__dorvatia/host.js and every HTML page gets its script tag.
 */
public final class AssetPathMatcher {
    public final ObjectHolder handler;

    public AssetPathMatcher(ObjectHolder handler) {
        this.handler = handler;
    }

    // Null leaves the request to the WebView: other origins and schemes are not served here. The
    // path is checked as sent, before any percent escape is decoded.
    public final WebResourceResponse handle(Uri url) {
        String path = url.getEncodedPath();
        if (!"https".equals(url.getScheme()) || !"appassets.androidplatform.net".equals(url.getAuthority())
                || path == null || !path.startsWith("/")) {
            return null;
        }
        // The leading slash is dropped so the path is relative to the assets root; e.g.
        // /index.html opens index.html.
        path = path.substring(1);
        AssetWebHandler assets = (AssetWebHandler) handler.value;
        String shim = assets.basePath;
        if (shim != null && path.equals("__dorvatia/host.js")) {
            return AssetWebHandler.buildResponse("text/javascript",
                    new ByteArrayInputStream(shim.getBytes(StandardCharsets.UTF_8)));
        }
        // The type comes from the text after the last dot, lowercased; e.g. js/App.JS looks up js.
        // A path with no dot makes lastIndexOf return -1, so the whole path is looked up.
        String mimeType = (String) AssetWebHandler.MIME_TYPES.get(
                path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        if (!AssetWebHandler.SAFE_PATH_PATTERN.matches(path) || mimeType == null) {
            return AssetWebHandler.notFoundResponse(404, "Not Found");
        }
        try {
            InputStream stream = assets.assets.open(path);
            if (shim != null && mimeType.equals("text/html")) {
                // HTML is read fully and decoded as UTF-8 so the script tag can be inserted. The
                // original stream is closed because the response gets a new in-memory stream.
                String html = new String(StreamUtils.readBytes(stream), StandardCharsets.UTF_8);
                stream.close();
                stream = new ByteArrayInputStream(AssetWebHandler.injectHostScript(html));
            }
            return AssetWebHandler.buildResponse(mimeType, stream);
        } catch (IOException e) {
            return AssetWebHandler.notFoundResponse(404, "Not Found");
        }
    }
}
