/*
 * Builds one shared HTTP client set for cleartext HTTP/1.1 only, with no retries or redirects and
 * 0 ms connect, read and write timeouts, and derives SOCKS-proxied clients from it one port at a
 * time. Derived clients come from client.newBuilder() and are cached in volatile port/client pairs
 * that are swapped as a whole, so a reader never sees a port matched with the wrong client. Calls
 * are tracked in a concurrent set and run on a bounded executor. shutdown() reads that shared
 * state: it sets the canceled flag, cancels every tracked and pooled call, stops the executor and
 * closes sockets on a background thread.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class FetchClient {

    public static final ClientState DEFAULT_STATE = new ClientState();
    public final InetAddress clearnetSocksHost;
    public static final InetAddress CLEARNET_SOCKS_HOST;
    public static final InetAddress ONION_SOCKS_HOST;
    public final ResultSupplier onionAnswered;
    public final Dispatcher freshPortSource;
    public final Callback clearnetPortSource;
    public final HttpClient client;
    public final ThreadPoolExecutor executor;
    public final LazyValue proxySelector;
    public final ConcurrentHashMap.KeySetView calls;
    /**
     * Volatile so that the write in shutdown() is seen at once by threads running calls.
     */
    public volatile boolean canceled;

    /**
     * Holds an Integer port paired with the HttpClient proxied through that port; only one port is
     * cached, and a request for another port replaces it.
     */
    public volatile ValuePair onionProxyCache;
    public volatile ValuePair clearnetProxyCache;

    static {
        try {
            // torrc: SOCKSPort 127.0.0.2:auto NoOnionTraffic, and the onion-only port on 127.0.0.1.
            InetAddress clearnetHost = InetAddress.getByAddress(new byte[]{127, 0, 0, 2});
            clearnetHost.getClass();
            CLEARNET_SOCKS_HOST = clearnetHost;
            InetAddress onionHost = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            onionHost.getClass();
            ONION_SOCKS_HOST = onionHost;
        } catch (Throwable throwable) {
            // rethrow uses an unchecked generic cast, so a checked exception from getByAddress
            // leaves the initializer as itself, without wrapping.
            throw rethrow(throwable);
        }
    }

    public FetchClient(ByteCallback ignored, ByteCallback clearnetPortSource, TimedWaitFunction freshPortSource, RequestTracker onionAnswered) {
        ClientBuilder builder = new ClientBuilder();
        ClientState clientDefaults = DEFAULT_STATE;

        this.clearnetPortSource = clearnetPortSource;
        this.clearnetSocksHost = CLEARNET_SOCKS_HOST;
        this.freshPortSource = freshPortSource;
        this.onionAnswered = onionAnswered;

        // routeCache is cleared whenever a setting that routes depend on changes (state here, then
        // specs and proxy below), so routes built for the old settings are not reused.
        if (clientDefaults != builder.state) builder.routeCache = null;
        builder.state = clientDefaults;
        builder.retryOnFailure = false;
        builder.followRedirects = false;
        builder.preferH2 = true;

        List specs = BooleanUtils.listOf(ConnectionSpec.CLEARTEXT);
        if (!specs.equals(builder.specs)) {
            builder.routeCache = null;
        }
        builder.specs = TimeUtils.unmodifiableList(specs);
        builder.protocols(BooleanUtils.listOf(Protocol.HTTP_1_1));
        ConnectionPool connectionPool = new ConnectionPool((byte) 2);
        synchronized (connectionPool) {
        }
        ConnectionPool.finished(connectionPool, null, 7);
        synchronized (connectionPool) {
        }
        ConnectionPool.finished(connectionPool, null, 7);
        builder.connectionPool = connectionPool;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        unit.getClass();
        builder.connectTimeout = TimeUtils.checkDuration(0L, unit);
        builder.readTimeout = TimeUtils.checkDuration(0L, unit);
        builder.writeTimeout = TimeUtils.checkDuration(0L, unit);
        builder.interceptors.add(new Interceptor((byte) 6));
        client = new HttpClient(builder);
        proxySelector = new LazyValue(new SwitchSupplier(this, (byte) 11));
        ConcurrentHashMap.KeySetView<RealCall, Boolean> callSet = ConcurrentHashMap.newKeySet();
        callSet.getClass();
        calls = callSet;
        // Sixteen core threads, all allowed to die after 30 s idle, with a queue of 64; once 16
        // tasks are running and 64 are waiting, the executor's default policy rejects the next
        // submit with RejectedExecutionException.
        ThreadPoolExecutor fetchExecutor = new ThreadPoolExecutor(16, 16, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(64), new NamedThreadFactory("dorvatia-fetch", true));
        fetchExecutor.allowCoreThreadTimeOut(true);
        executor = fetchExecutor;
    }

    /**
     * Returns the time left in the request's budget, which can go negative; for example
     * timeoutMillis 5000 with 1.2 s elapsed gives 5000 - 1200 = 3800, and nanoseconds are
     * truncated to whole milliseconds.
     */
    public final static long remainingTime(RequestSpec op, long startNanos) {
        return op.timeoutMillis - ((System.nanoTime() - startNanos) / 1000000L);
    }

    public static void logFailure(RequestSpec op, Exception e, long startNanos) {
        final long elapsedMs = ((System.nanoTime() - startNanos) / 1000000L);
        String rawMsg = e.getMessage();
        String msg = (rawMsg != null) ? rawMsg : "";
        // Any 56-character run of a-z and 2-7 followed by ".onion" is replaced with "[host]"
        // before logging; a null message is logged as empty.
        Pattern pattern = Pattern.compile("[a-z2-7]{56}\\.onion");
        pattern.getClass();
        String sanitized = pattern.matcher(msg).replaceAll("[host]");
        sanitized.getClass();
        String safeMsg = StringUtils.truncate(160, sanitized);
        try {
            AppLogger.log(
                    "TorHttp",
                    op.mode + " request failed after " + elapsedMs + " ms: " + e.getClass().getSimpleName() + ": " + safeMsg
            );
        } catch (Throwable ignored) {
        }
    }

    public final HttpClient proxyClientForPort(int proxyPort) {
        // Fast path: the volatile field is read once, so the port and client checked come from the
        // same pair.
        ValuePair snapshot = onionProxyCache;
        if (snapshot != null) {
            int cachedPort = ((Number) snapshot.first).intValue();
            if (cachedPort == proxyPort) {
                return (HttpClient) snapshot.second;
            }
        }
        // Double-checked: another thread may have built the client for this port while this one
        // waited for the lock.
        synchronized (this) {
            ValuePair existing = onionProxyCache;
            if (existing != null) {
                int cachedPort = ((Number) existing.first).intValue();
                if (cachedPort == proxyPort) {
                    return (HttpClient) existing.second;
                }
            }

            // The proxy always points at ONION_SOCKS_HOST; only the port varies between calls.
            Proxy socksProxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(ONION_SOCKS_HOST, proxyPort));

            ClientBuilder clientBuilder = client.newBuilder();
            if (!BooleanUtils.equal(socksProxy, clientBuilder.proxy)) {
                clientBuilder.routeCache = null;
            }
            clientBuilder.proxy = socksProxy;

            HttpClient newClient = new HttpClient(clientBuilder);
            onionProxyCache = new ValuePair(Integer.valueOf(proxyPort), newClient);
            return newClient;
        }
    }

    public final void shutdown() {
        // Set first, so work that checks the flag stops before its call is canceled below.
        canceled = true;
        Iterator it = calls.iterator();
        while (it.hasNext()) {
            RealCall call = (RealCall) it.next();
            call.cancel();
        }
        // shutdownNow interrupts running fetch tasks and drops any still queued.
        executor.shutdownNow();
        ConnectionPool pool = client.connectionPool;
        synchronized (pool) {
            // Calls still queued or connecting are canceled like the running ones.
            Iterator queued = pool.readyAsyncCalls.iterator();
            while (queued.hasNext()) {
                ((RealCall) queued.next()).cancel();
            }
            Iterator runningAsync = pool.runningAsyncCalls.iterator();
            while (runningAsync.hasNext()) {
                ((RealCall) runningAsync.next()).cancel();
            }
            Iterator runningSync = pool.runningSyncCalls.iterator();
            while (runningSync.hasNext()) {
                RealCall call = (RealCall) runningSync.next();
                call.cancel();
            }
        }
        // A proxy cache that was never filled adds a null closer to the list.
        SocketCloser clientCloser = client.closer;

        SocketCloser onionCloser;
        ValuePair onionProxy = this.onionProxyCache;
        if (onionProxy != null) {
            HttpClient onionClient = (HttpClient) onionProxy.second;
            onionCloser = (onionClient != null) ? onionClient.closer : null;
        } else {
            onionCloser = null;
        }

        SocketCloser clearnetCloser;
        ValuePair clearnetProxy = this.clearnetProxyCache;
        if (clearnetProxy != null) {
            HttpClient clearnetClient = (HttpClient) clearnetProxy.second;
            clearnetCloser = (clearnetClient != null) ? clearnetClient.closer : null;
        } else {
            clearnetCloser = null;
        }

        ArrayList closers = ByteArrays.toList(new SocketCloser[]{clientCloser, onionCloser, clearnetCloser});
        // Sockets are closed on a daemon thread so that shutdown() returns without waiting on
        // them.
        Thread thread = new Thread(new TargetRunnable(closers, (byte) 12), "dorvatia-fetch-close");
        thread.setDaemon(true);
        thread.start();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
