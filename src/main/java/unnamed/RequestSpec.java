package unnamed;

import java.util.List;

/**
 * A checked fetch request: headers are (name, value) pairs, body is null for GET, and
 * timeoutMillis is already clamped.
 */
public final class RequestSpec {
    public final String url;
    public final AllowedKind mode;
    public final String method;
    public final List headers;
    public final byte[] body;
    public final long timeoutMillis;

    public RequestSpec(String url, AllowedKind mode, String method, List headers, byte[] body, long timeoutMillis) {
        this.url = url;
        this.mode = mode;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.timeoutMillis = timeoutMillis;
    }
}
