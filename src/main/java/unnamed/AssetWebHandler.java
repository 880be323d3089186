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

/**
 * Builds WebView responses for assets under basePath; every response carries the security headers
 * below.
 */
public final class AssetWebHandler {
    public static final ut SAFE_PATH_PATTERN;
    public static final LinkedHashMap MIME_TYPES;
    public final String basePath;
    public final AssetManager assets;
    public final y10 interceptorChain;

    static {
        // Allows only letters, digits and . _ ~ @ + / -, so percent escapes, spaces, queries and
        // backslashes never match.
        ut regex = new ut("^[A-Za-z0-9._~@+/-]*$");
        SAFE_PATH_PATTERN = regex;

        // Keys are bare extensions without the dot, in lower case.
        bs[] pairs = {new bs("html", "text/html"), new bs("htm", "text/html"), new bs("js", "text/javascript"), new bs("mjs", "text/javascript"), new bs("css", "text/css"), new bs("json", "application/json"), new bs("map", "application/json"), new bs("webmanifest", "application/manifest+json"), new bs("txt", "text/plain"), new bs("svg", "image/svg+xml"), new bs("png", "image/png"), new bs("jpg", "image/jpeg"), new bs("jpeg", "image/jpeg"), new bs("gif", "image/gif"), new bs("webp", "image/webp"), new bs("avif", "image/avif"), new bs("ico", "image/x-icon"), new bs("woff2", "font/woff2"), new bs("woff", "font/woff"), new bs("ttf", "font/ttf"), new bs("otf", "font/otf"), new bs("wasm", "application/wasm")};
        LinkedHashMap mimeMap = new LinkedHashMap(cp.l0(pairs.length));

        for (int i = 0; i < pairs.length; ++i) {
            bs pair = pairs[i];
            mimeMap.put(pair.b, pair.c);
        }

        MIME_TYPES = mimeMap;
    }

    public AssetWebHandler(Context context, String basePath) {
        this.basePath = basePath;
        this.assets = context.getApplicationContext().getAssets();

        ObjectHolder ref = new ObjectHolder(this);
        List<cs> processors = new ArrayList();
        processors.add(new cs(ref));

        List<x10> list2 = new ArrayList<x10>();
        for (cs entry : processors) {
            list2.add(new x10(entry.a));
        }
        this.interceptorChain = new y10(list2);
    }

    /**
     * Despite the name, any status and reason pass through; the body is always empty text.
     */
    public static WebResourceResponse notFoundResponse(int status, String reason) {
        final LinkedHashMap<String, String> securityHeaders = AssetWebHandler.securityHeaders("text/plain");
        final InputStream byteArrayInputStream = new ByteArrayInputStream(new byte[0]);

        return new WebResourceResponse("text/plain", "utf-8", status, reason, securityHeaders, byteArrayInputStream);
    }

    public static LinkedHashMap<String, String> securityHeaders(String str) {
        bs[] pairs = {new bs("Cache-Control", "no-store"), new bs("X-Content-Type-Options", "nosniff"), new bs("Referrer-Policy", "no-referrer"), new bs("Cross-Origin-Resource-Policy", "same-origin")};
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>(cp.l0(pairs.length));

        for (int i = 0; i < pairs.length; i++) {
            bs securityHeader = pairs[i];
            headers.put((String) securityHeader.b, (String) securityHeader.c);
        }

        // Exact match only, so the policy is never attached to a type that carries parameters.
        if (str.equals("text/html")) {
            // Same-origin scripts, styles and fonts; no network connections, base override, form
            // posts or framing.
            headers.put("Content-Security-Policy", "default-src 'none'; script-src 'self'; style-src 'self'; img-src 'self' data: blob:; media-src blob:; font-src 'self'; connect-src 'none'; base-uri 'none'; form-action 'none'; frame-ancestors 'none'");
        }

        return headers;
    }

    // Inserts the host script right after the opening <head> tag, or prepends it when there is none.
    public static byte[] injectHostScript(String html) {
        String hostScript = "<script src=\"/__dorvatia/host.js\"></script>";
        // Flag 66 is CASE_INSENSITIVE (2) plus UNICODE_CASE (64). Requiring whitespace or > after
        // the name keeps <header> from matching.
        Pattern pattern = Pattern.compile("<head(\\s[^>]*)?>", 66);

        Matcher matcher = pattern.matcher(html);
        gp match = !matcher.find(0) ? null : new gp(matcher, html);

        if (match != null) {
            int i = match.b().c;
            hostScript = TextConcat.concat(html.substring(0, i + 1), hostScript, html.substring(i + 1));
        } else {
            hostScript = hostScript.concat(html);
        }

        return hostScript.getBytes(fa.a);
    }

    public static WebResourceResponse buildResponse(String mimeType, InputStream stream) {
        int i = 0;

        // Text types, JSON and SVG are declared utf-8; everything else goes out with no charset.
        if (ox.v(mimeType, false, "text/") || mimeType.equals("application/json") || mimeType.equals("image/svg+xml")) {
            i = 1;
        }

        String charset = i != 0 ? "utf-8" : null;
        final LinkedHashMap<String, String> securityHeaders = AssetWebHandler.securityHeaders(mimeType);

        return new WebResourceResponse(mimeType, charset, 200, "OK", securityHeaders, stream);
    }
}
