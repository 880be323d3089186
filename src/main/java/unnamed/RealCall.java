/*
 * Runs one HTTP request synchronously. execute marks the call as used and records it among the
 * pool's running calls. getResponse then refuses disallowed cleartext, builds an Address, gets a
 * connection from the pool or by trying routes in order, and writes the request and reads the
 * response through an Http1Connection. The deadline is computed once in execute and shared by
 * connecting and by the exchange. cancel may come from another thread; it reaches the attempt in
 * progress through the volatile plan.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.UnknownServiceException;

/**
 * One request on a client, run once by execute(). timeout is the whole call's budget (set in
 * milliseconds, 0 for the client's callTimeout); cancel() ends it from any thread.
 */
public final class RealCall {
    public final HttpClient client;
    public final PtHolder request;
    public final Timeout timeout = new Timeout();
    public volatile boolean canceled;
    public boolean executed;
    /**
     * Set before each connect attempt, so that a cancel from another thread reaches the route
     * currently being connected. It is null until connecting begins.
     */
    public volatile ConnectPlan plan;

    public RealCall(HttpClient client, PtHolder request) {
        this.client = client;
        this.request = request;
        this.timeout.timeout(client.callTimeout);
    }

    /**
     * canceled is set before plan is read. An attempt that starts later sees the flag in connect
     * and cancels itself, while one already running is cancelled here.
     */
    public final void cancel() {
        this.canceled = true;
        ConnectPlan plan = this.plan;
        if (plan != null) {
            plan.getRoute().cancel();
        }
    }

    public final Response execute() throws IOException {
        // The check and the set happen under the call's lock, so only one thread can pass. A
        // second execute throws IllegalStateException.
        synchronized (this) {
            if (this.executed) {
                throw new IllegalStateException("Already Executed");
            }
            this.executed = true;
        }
        // A zero budget means no deadline and is carried as 0. For example, timeoutNanos
        // 10_000_000_000 at nanoTime 5_000_000_000 gives a deadline of 15_000_000_000.
        long deadline = this.timeout.timeoutNanos > 0L ? System.nanoTime() + this.timeout.timeoutNanos : 0L;
        ConnectionPool dispatcher = this.client.connectionPool;
        // runningSyncCalls is guarded by the pool's own lock. ConnectionPool.finished is called in
        // finally on success and on failure alike.
        synchronized (dispatcher) {
            dispatcher.runningSyncCalls.add(this);
        }
        try {
            return getResponse(deadline);
        } catch (IOException e) {
            // A failure after cancel is rewrapped as "Canceled" with the cause kept.
            // InterruptedIOException passes through unchanged, so timeouts stay recognisable.
            if (this.canceled && !(e instanceof InterruptedIOException)) {
                throw new IOException("Canceled", e);
            }
            throw e;
        } finally {
            ConnectionPool.finished(dispatcher, this, 0);
        }
    }

    public final Response getResponse(long deadline) throws IOException {
        ParsedUrl url = (ParsedUrl) this.request.slot1;
        // Plain http is refused before any connection is made, unless the client's specs include
        // CLEARTEXT.
        if (!url.isHttps() && !this.client.specs.contains(ConnectionSpec.CLEARTEXT)) {
            throw new UnknownServiceException("CLEARTEXT communication not enabled for client");
        }
        Address address = new Address(url, this.client.proxy, ProxySelector.getDefault(), this.client.specs);
        ConnectionRoute connection = connect(address, deadline);
        Http1Connection codec = new Http1Connection(this, connection, deadline);
        Exchange exchange = new Exchange(this, codec);
        long sentAt = System.currentTimeMillis();
        try {
            codec.writeRequest(this.request, exchange);
            return codec.readResponse(this.request, exchange, sentAt);
        } catch (Throwable e) {
            // Any failure while writing or reading cancels the connection before the error is
            // rethrown.
            connection.cancel();
            // An IOException that arrives after the deadline has passed becomes an
            // InterruptedIOException "timeout", with the original kept as its cause. With no
            // deadline (0), the error is rethrown as it is.
            if (e instanceof IOException && deadline != 0L && deadline - System.nanoTime() <= 0L
                    && !(e instanceof InterruptedIOException)) {
                throw (IOException) new InterruptedIOException("timeout").initCause(e);
            }
            throw e;
        }
    }

    /**
     * A pooled connection to address, or a new one on the first route that connects.
     */
    public final ConnectionRoute connect(Address address, long deadline) throws IOException {
        // A reused connection still goes into plan, so that cancel can reach it.
        ConnectionRoute pooled = this.client.pool.get(address);
        if (pooled != null) {
            this.plan = new ConnectedPlan(pooled);
            return this.plan.getRoute();
        }
        RouteSelector selector = new RouteSelector(address, null, this, false);
        IOException failure = null;
        // Proxies are consumed one at a time by index. Each one yields one route, and the first
        // route that connects is returned.
        while (selector.hasNext()) {
            Proxy proxy = (Proxy) selector.proxies.get(selector.nextProxyIndex++);
            ParsedUrl url = address.url;
            InetSocketAddress socketAddress;
            // SOCKS keeps the host unresolved for the proxy to resolve. DIRECT resolves it here
            // through the InetSocketAddress constructor. Any other proxy type, such as HTTP, is
            // skipped.
            if (proxy.type() == Proxy.Type.SOCKS) {
                socketAddress = InetSocketAddress.createUnresolved(url.host, url.port);
            } else if (proxy.type() == Proxy.Type.DIRECT) {
                socketAddress = new InetSocketAddress(url.host, url.port);
            } else {
                continue;
            }
            int connectTimeout = this.client.connectTimeout;
            if (deadline != 0L) {
                // The connect timeout is capped by the time left. With 2.5 s left and a client
                // timeout of 10000 ms, the attempt gets 2500 ms. The floor of 1 ms keeps an
                // expired deadline from giving 0. A client timeout of 0 takes the time left, up to
                // Integer.MAX_VALUE.
                long left = Math.max(1L, (deadline - System.nanoTime()) / 1_000_000L);
                connectTimeout = (int) (connectTimeout == 0 ? Math.min(left, Integer.MAX_VALUE) : Math.min(left, connectTimeout));
            }
            ConnectPlan plan = new ConnectionRoute(this.client, new Route(address, proxy, socketAddress, null), connectTimeout);
            // A route is tried again at most once, and only when the client retries.
            for (int attempt = 0; plan != null; attempt++) {
                this.plan = plan;
                // A cancel that arrived before plan was set is applied here, before connect is
                // called.
                if (this.canceled) {
                    plan.cancel();
                }
                ConnectResult result = plan.connect();
                if (result.failure == null) {
                    return plan.getRoute();
                }
                // Only the latest failure is kept, and it is what gets thrown if no route
                // connects.
                failure = (IOException) result.failure;
                // retry() may return null, and then the loop also moves on to the next proxy.
                plan = this.canceled || attempt > 0 ? null : plan.retry();
            }
        }
        // If no proxy produced a route, there is no failure to report, so a generic error names
        // the address.
        throw failure != null ? failure : new IOException("no route to " + address);
    }
}
