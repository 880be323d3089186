/*
 * Splits an absolute http or https URL into scheme, user info, host, port, raw path and raw query.
 * build then rebuilds a normalised url string and a ParsedUrl from those public fields. parse must
 * run, or scheme and host be set by hand, before build. Both methods mutate the same fields, so
 * one builder describes one URL at a time.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Parses an absolute http or https URL; anything else throws IllegalArgumentException.
 */
public final class UrlBuilder {
    public String scheme;
    public String username = "";
    public String password = "";
    public String host;
    public int port = -1;
    public String encodedPath = "/";
    public String encodedQuery;
    public String url;

    /**
     * Only absolute URLs are parsed, so base must be null.
     */
    public final UrlBuilder parse(ParsedUrl base, String input) {
        // base is never read; only input decides the result.
        URI uri;
        try {
            uri = new URI(input.trim());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("invalid URL: " + e.getReason());
        }
        // The scheme is lowercased so "HTTPS" passes the check. A relative URI has no scheme,
        // gives null and is rejected.
        String scheme = uri.getScheme() == null ? null : uri.getScheme().toLowerCase(Locale.ROOT);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https'");
        }
        String host = uri.getHost();
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("Invalid URL host");
        }
        this.scheme = scheme;
        // URI.getHost keeps the brackets of an IPv6 literal, so they are stripped here and put
        // back in build; other hosts are lowercased. Example: "[::1]" is stored as "::1".
        this.host = host.startsWith("[") ? host.substring(1, host.length() - 1) : host.toLowerCase(Locale.ROOT);
        String userInfo = uri.getRawUserInfo();
        if (userInfo != null) {
            // The split is at the first colon, so a password may itself contain colons. Both parts
            // stay percent-encoded as in the input.
            int colon = userInfo.indexOf(':');
            this.username = colon < 0 ? userInfo : userInfo.substring(0, colon);
            this.password = colon < 0 ? "" : userInfo.substring(colon + 1);
        }
        // A missing port is filled with the scheme's default, so port is never -1 after parse.
        this.port = uri.getPort() != -1 ? uri.getPort() : scheme.equals("https") ? 443 : 80;
        String path = uri.getRawPath();
        this.encodedPath = path == null || path.isEmpty() ? "/" : path;
        this.encodedQuery = uri.getRawQuery();
        return this;
    }

    public final ParsedUrl build() {
        if (this.scheme == null || this.host == null) {
            throw new IllegalStateException("scheme and host are required");
        }
        // A colon in the host can only be an IPv6 literal, which needs its brackets again inside a
        // URL.
        String hostPart = this.host.indexOf(':') >= 0 ? "[" + this.host + "]" : this.host;
        boolean defaultPort = this.port == (this.scheme.equals("https") ? 443 : 80);
        this.url = this.scheme + "://" + hostPart + (defaultPort ? "" : ":" + this.port) + this.encodedPath
                + (this.encodedQuery == null ? "" : "?" + this.encodedQuery);
        return new ParsedUrl(this);
    }
}
