/*
 * Collects client settings in public, mutable fields with defaults. The defaults are ten-second
 * connect, read and write timeouts, no call timeout, both TLS and cleartext specs, and HTTP/2
 * listed before HTTP/1.1. The protocols setter checks its list, clears routeCache only when the
 * list differs, and stores the wrapped result.
 */
package unnamed;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of an HttpClient. Timeouts are in milliseconds, 0 meaning none.
 */
public final class ClientBuilder {
    public ClientState state = FetchClient.DEFAULT_STATE;
    // The routes learned so far; dropped when state, proxy or specs change.
    public Object routeCache;
    public Proxy proxy;
    public boolean retryOnFailure = true;
    public boolean followRedirects = true;
    public boolean preferH2;
    public List specs = TimeUtils.listOf(new ConnectionSpec[]{ConnectionSpec.DEFAULT, ConnectionSpec.CLEARTEXT});
    public List protocols = TimeUtils.listOf(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1});
    public ConnectionPool connectionPool = new ConnectionPool((byte) 2);
    public RealConnectionPool pool = new RealConnectionPool();
    /**
     * Each of the three timeouts starts at 10000 ms; callTimeout stays 0, which means no overall
     * limit.
     */
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public int writeTimeout = 10000;
    public int callTimeout;
    public final ArrayList interceptors = new ArrayList();

    /**
     * HTTP/1.1 must be among the protocols.
     */
    public final ClientBuilder protocols(List protocols) {
        // Rejects any list without HTTP/1.1, for example [HTTP_2] alone, before any field is
        // changed.
        if (!protocols.contains(Protocol.HTTP_1_1)) {
            throw new IllegalArgumentException("protocols must contain http/1.1: " + protocols);
        }
        // Only a different list clears routeCache; setting an equal list again keeps the cached
        // routes.
        if (!protocols.equals(this.protocols)) {
            this.routeCache = null;
        }
        this.protocols = TimeUtils.unmodifiableList(protocols);
        return this;
    }
}
