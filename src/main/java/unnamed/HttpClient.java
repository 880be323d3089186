/*
 * Immutable copy of a ClientBuilder's settings, copied field by field in the constructor and
 * copied back in newBuilder. Both copies must list the same fields, or a setting is lost when a
 * client is rebuilt. Pools, state and lists are shared by reference. Only interceptors goes
 * through TimeUtils.unmodifiableList, and each client gets its own SocketCloser.
 */
package unnamed;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP client: its settings, its call dispatcher (connectionPool) and its pool of idle
 * connections (pool). closer closes that pool.
 */
public final class HttpClient {
    public final ClientState state;
    public final Proxy proxy;
    public final boolean retryOnFailure;
    public final boolean followRedirects;
    public final boolean preferH2;
    public final List specs;
    public final List protocols;
    public final ConnectionPool connectionPool;
    public final RealConnectionPool pool;
    public final int connectTimeout;
    /**
     * Http1Connection sets this as the timeout on the socket's source for each exchange.
     */
    public final int readTimeout;
    public final int writeTimeout;
    public final int callTimeout;
    public final List interceptors;
    public final SocketCloser closer;

    public HttpClient(ClientBuilder builder) {
        this.state = builder.state;
        this.proxy = builder.proxy;
        this.retryOnFailure = builder.retryOnFailure;
        this.followRedirects = builder.followRedirects;
        this.preferH2 = builder.preferH2;
        this.specs = builder.specs;
        this.protocols = builder.protocols;
        this.connectionPool = builder.connectionPool;
        this.pool = builder.pool;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.callTimeout = builder.callTimeout;
        this.interceptors = TimeUtils.unmodifiableList(builder.interceptors);
        // A new SocketCloser for each client, built on the pool that the clients share.
        this.closer = new SocketCloser(this.pool);
    }

    /**
     * A builder with this client's settings; clients built from it share the dispatcher and the
     * pool.
     */
    public final ClientBuilder newBuilder() {
        ClientBuilder builder = new ClientBuilder();
        builder.state = this.state;
        builder.proxy = this.proxy;
        builder.retryOnFailure = this.retryOnFailure;
        builder.followRedirects = this.followRedirects;
        builder.preferH2 = this.preferH2;
        builder.specs = this.specs;
        builder.protocols = this.protocols;
        builder.connectionPool = this.connectionPool;
        builder.pool = this.pool;
        builder.connectTimeout = this.connectTimeout;
        builder.readTimeout = this.readTimeout;
        builder.writeTimeout = this.writeTimeout;
        builder.callTimeout = this.callTimeout;
        // Added to the builder's own list, so adding interceptors to the builder does not change
        // this client's list.
        builder.interceptors.addAll(this.interceptors);
        return builder;
    }
}
