/*
 * Serves bundled assets to a WebView. It holds a static table from file extension to MIME type, a
 * pattern that limits which path characters are allowed, a fresh set of security headers built on
 * each call, and builders for success and error responses. The constructor wraps itself in an
 * ObjectHolder and builds one AssetHandlerEntry from it. It then turns each entry's handler into
 * an AssetPathMatcher and keeps the resulting AssetMatcherChain. HTML can pass through
 * injectHostScript before buildResponse wraps it.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AssetWebHandler {
    /**
     * Allows only ASCII letters, digits and the characters . _ ~ @ + / -. Because of the *
     * quantifier, the empty string also matches.
     */
    public static final PatternRegex SAFE_PATH_PATTERN;
    /**
     * Keys are lowercase extensions without the dot, e.g. "mjs" maps to "text/javascript".
     * Insertion order is kept.
     */
    public static final LinkedHashMap MIME_TYPES;
    public final String basePath;
    public final AssetManager assets;
    public final AssetMatcherChain interceptorChain;

    static {
        SAFE_PATH_PATTERN = new PatternRegex("^[A-Za-z0-9._~@+/-]*$");

        ValuePair[] pairs = {new ValuePair("html", "text/html"), new ValuePair("htm", "text/html"), new ValuePair("js", "text/javascript"), new ValuePair("mjs", "text/javascript"), new ValuePair("css", "text/css"), new ValuePair("json", "application/json"), new ValuePair("map", "application/json"), new ValuePair("webmanifest", "application/manifest+json"), new ValuePair("txt", "text/plain"), new ValuePair("svg", "image/svg+xml"), new ValuePair("png", "image/png"), new ValuePair("jpg", "image/jpeg"), new ValuePair("jpeg", "image/jpeg"), new ValuePair("gif", "image/gif"), new ValuePair("webp", "image/webp"), new ValuePair("avif", "image/avif"), new ValuePair("ico", "image/x-icon"), new ValuePair("woff2", "font/woff2"), new ValuePair("woff", "font/woff"), new ValuePair("ttf", "font/ttf"), new ValuePair("otf", "font/otf"), new ValuePair("wasm", "application/wasm")};
        LinkedHashMap mimeMap = new LinkedHashMap(CollectionUtils.mapCapacity(pairs.length));

        for (int i = 0; i < pairs.length; ++i) {
            ValuePair pair = pairs[i];
            mimeMap.put(pair.first, pair.second);
        }

        MIME_TYPES = mimeMap;
    }

    public AssetWebHandler(Context context, String basePath) {
        this.basePath = basePath;
        this.assets = context.getApplicationContext().getAssets();

        // The handler entry reaches this instance through the holder. Only one entry is added, so
        // the chain gets exactly one matcher.
        ObjectHolder ref = new ObjectHolder(this);
        List<AssetHandlerEntry> processors = new ArrayList();
        processors.add(new AssetHandlerEntry(ref));

        List<AssetPathMatcher> interceptors = new ArrayList<AssetPathMatcher>();
        for (AssetHandlerEntry entry : processors) {
            interceptors.add(new AssetPathMatcher(entry.handler));
        }
        this.interceptorChain = new AssetMatcherChain(interceptors);
    }

    /**
     * The body is always empty and the headers are the text/plain set, so there is no
     * Content-Security-Policy. Status and reason pass through unchanged, e.g. 404 and "Not Found".
     */
    public static WebResourceResponse notFoundResponse(int status, String reason) {
        final LinkedHashMap<String, String> securityHeaders = AssetWebHandler.securityHeaders("text/plain");
        final InputStream body = new ByteArrayInputStream(new byte[0]);

        return new WebResourceResponse("text/plain", "utf-8", status, reason, securityHeaders, body);
    }

    /**
     * Builds a new map on every call, so a caller can add entries without affecting other
     * responses.
     */
    public static LinkedHashMap<String, String> securityHeaders(String mimeType) {
        ValuePair[] pairs = {new ValuePair("Cache-Control", "no-store"), new ValuePair("X-Content-Type-Options", "nosniff"), new ValuePair("Referrer-Policy", "no-referrer"), new ValuePair("Cross-Origin-Resource-Policy", "same-origin")};
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>(CollectionUtils.mapCapacity(pairs.length));

        for (int i = 0; i < pairs.length; i++) {
            ValuePair securityHeader = pairs[i];
            headers.put((String) securityHeader.first, (String) securityHeader.second);
        }

        // The comparison is exact and case-sensitive: "text/html" gets the policy, but "TEXT/HTML"
        // and "text/html; charset=utf-8" do not.
        if (mimeType.equals("text/html")) {
            headers.put("Content-Security-Policy", "default-src 'none'; script-src 'self'; style-src 'self'; img-src 'self' data: blob:; media-src blob:; font-src 'self'; connect-src 'none'; base-uri 'none'; form-action 'none'; frame-ancestors 'none'");
        }

        return headers;
    }

    // Inserts the host script right after the opening <head> tag, or prepends it when there is none.
    public static byte[] injectHostScript(String html) {
        String hostScript = "<script src=\"/__dorvatia/host.js\"></script>";
        // Requiring whitespace or > after the name keeps <header> from matching.
        Pattern pattern = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        Matcher matcher = pattern.matcher(html);
        // find(0) searches from the start, and only the first matching tag is used, so any later
        // head tag is left alone.
        RegexMatch match = !matcher.find(0) ? null : new RegexMatch(matcher, html);

        if (match != null) {
            int headEnd = match.range().end;
            hostScript = TextConcat.concat(html.substring(0, headEnd + 1), hostScript, html.substring(headEnd + 1));
        } else {
            // Without a head tag the script simply leads the page: "<p>hi</p>" becomes the script
            // tag followed by "<p>hi</p>".
            hostScript = hostScript.concat(html);
        }

        return hostScript.getBytes(CharsetHolder.charset);
    }

    public static WebResourceResponse buildResponse(String mimeType, InputStream stream) {
        int textual = 0;

        // Text types, JSON and SVG get a utf-8 charset. Everything else, including
        // "application/manifest+json" and "application/wasm", gets a null charset.
        if (StringUtils.startsWith(mimeType, false, "text/") || mimeType.equals("application/json") || mimeType.equals("image/svg+xml")) {
            textual = 1;
        }

        String charset = textual != 0 ? "utf-8" : null;
        final LinkedHashMap<String, String> securityHeaders = AssetWebHandler.securityHeaders(mimeType);

        // The stream is passed on unread, and every response built here is 200 "OK".
        return new WebResourceResponse(mimeType, charset, 200, "OK", securityHeaders, stream);
    }
}
