/*
 * Holds the parts a UrlBuilder produced, copied once, and answers questions from them. Equality,
 * hashing and printing all use the full url string, not the separate parts.
 */
package unnamed;

import java.net.URI;

/**
 * An http or https URL split into its parts. username and password are "" when absent, and port
 * is never -1 (80 or 443 by scheme).
 */
public final class ParsedUrl {
    public final String scheme;
    public final String username;
    public final String password;
    public final String host;
    public final int port;
    public final String encodedPath;
    public final String encodedQuery;
    public final String url;

    public ParsedUrl(UrlBuilder builder) {
        this.scheme = builder.scheme;
        this.username = builder.username;
        this.password = builder.password;
        this.host = builder.host;
        this.port = builder.port;
        this.encodedPath = builder.encodedPath;
        this.encodedQuery = builder.encodedQuery;
        this.url = builder.url;
    }

    public final boolean isHttps() {
        // An exact, case-sensitive match, so only the lowercase scheme counts.
        return this.scheme.equals("https");
    }

    /**
     * The origin-form request target, such as "/x?a=1".
     */
    public final String requestTarget() {
        // Path "/x" with a null query gives "/x"; with query "a=1" it gives "/x?a=1"; an empty
        // query still adds the "?".
        return this.encodedQuery == null ? this.encodedPath : this.encodedPath + "?" + this.encodedQuery;
    }

    public final URI uri() {
        // URI.create throws IllegalArgumentException if url is not valid URI syntax.
        return URI.create(this.url);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ParsedUrl && ((ParsedUrl) other).url.equals(this.url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return this.url;
    }
}
