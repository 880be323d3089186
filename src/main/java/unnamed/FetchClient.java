package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayDeque;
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
    public final InetAddress anyAddress;
    public static final InetAddress IPV4_ANY;
    public static final InetAddress IPV6_ANY;
    public final ResultSupplier dns;
    public final Dispatcher cookieJar;
    public final Callback dispatcher;
    public final HttpClient client;
    public final ThreadPoolExecutor executor;
    public final LazyValue proxySelector;
    public final ConcurrentHashMap.KeySetView calls;
    public volatile boolean canceled;

    public volatile ValuePair cached;
    public volatile ValuePair secondaryProxyCache;

    static {
        try {
            // torrc: SOCKSPort 127.0.0.2:auto NoOnionTraffic, and the onion-only port on 127.0.0.1.
            InetAddress byAddress = InetAddress.getByAddress(new byte[]{127, 0, 0, 2});
            byAddress.getClass();
            IPV4_ANY = byAddress;
            InetAddress byAddress2 = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            byAddress2.getClass();
            IPV6_ANY = byAddress2;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public FetchClient(ByteCallback dns, ByteCallback dispatcher, TimedWaitFunction cookieJar, RequestTracker archController) {
        ClientBuilder builder = new ClientBuilder();
        ClientState clientDefaults = DEFAULT_STATE;

        this.dispatcher = dispatcher;
        this.anyAddress = IPV4_ANY;
        this.cookieJar = cookieJar;
        this.dns = archController;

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
        ConnectionPool.prune(connectionPool, null, 7);
        synchronized (connectionPool) {
        }
        ConnectionPool.prune(connectionPool, null, 7);
        builder.connectionPool = connectionPool;
        TimeUnit unit2 = TimeUnit.MILLISECONDS;
        unit2.getClass();
        builder.connectTimeout = TimeUtils.checkDuration(0L, unit2);
        builder.readTimeout = TimeUtils.checkDuration(0L, unit2);
        builder.writeTimeout = TimeUtils.checkDuration(0L, unit2);
        builder.interceptors.add(new Interceptor((byte) 6));
        client = new HttpClient(builder);
        SwitchSupplier proxyListener = new SwitchSupplier(this, (byte) 11);
        proxySelector = new LazyValue(proxyListener);
        ConcurrentHashMap.KeySetView<RealCall, Boolean> newKeySet = ConcurrentHashMap.newKeySet();
        newKeySet.getClass();
        calls = newKeySet;
        ThreadPoolExecutor threadPoolExecutor2 = new ThreadPoolExecutor(16, 16, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(64), new NamedThreadFactory("dorvatia-fetch", true));
        threadPoolExecutor2.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor2;
    }

    public final static long remainingTime(RequestSpec op, long startNanos) {
        return op.timeoutMillis - ((System.nanoTime() - startNanos) / 1000000L);
    }

    public static void logFailure(RequestSpec op, Exception e, long startNanos) {
        final long elapsedMs = ((System.nanoTime() - startNanos) / 1000000L);
        String rawMsg = e.getMessage();
        String msg = (rawMsg != null) ? rawMsg : "";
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
        } catch (Throwable unused2) {
        }
    }

    public final HttpClient proxyClientForPort(int proxyPort) {
        ValuePair snapshot = cached;
        if (snapshot != null) {
            int cachedPort = ((Number) snapshot.first).intValue();
            if (cachedPort == proxyPort) {
                return (HttpClient) snapshot.second;
            }
        }
        synchronized (this) {
            ValuePair existing = cached;
            if (existing != null) {
                int cachedPort2 = ((Number) existing.first).intValue();
                if (cachedPort2 == proxyPort) {
                    return (HttpClient) existing.second;
                }
            }

            Proxy socksProxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(IPV6_ANY, proxyPort));

            ClientBuilder clientBuilder = client.newBuilder();
            Proxy newSocksProxy = socksProxy;
            if (!BooleanUtils.equal(newSocksProxy, clientBuilder.proxy)) {
                clientBuilder.routeCache = null;
            }
            clientBuilder.proxy = newSocksProxy;

            HttpClient newClient = new HttpClient(clientBuilder);
            cached = new ValuePair(Integer.valueOf(proxyPort), newClient);
            return newClient;
        }
    }

    public final void shutdown() {
        canceled = true;
        Iterator it = calls.iterator();
        while (it.hasNext()) {
            RealCall call = (RealCall) it.next();
            call.cancel();
        }
        executor.shutdownNow();
        ConnectionPool pool = client.connectionPool;
        synchronized (pool) {
            // Calls still queued or connecting are canceled like the running ones.
            Iterator it2 = ((ArrayDeque) pool.readyConnections).iterator();
            while (it2.hasNext()) {
                ((RealCall) it2.next()).cancel();
            }
            Iterator it3 = ((ArrayDeque) pool.connectingConnections).iterator();
            while (it3.hasNext()) {
                ((RealCall) it3.next()).cancel();
            }
            Iterator it4 = ((ArrayDeque) pool.pending).iterator();
            while (it4.hasNext()) {
                RealCall call = (RealCall) it4.next();
                call.cancel();
            }
        }
        SocketCloser clientCloser = client.closer;

        SocketCloser primaryCloser;
        ValuePair cachedProxy = this.cached;
        if (cachedProxy != null) {
            HttpClient cachedClient = (HttpClient) cachedProxy.second;
            primaryCloser = (cachedClient != null) ? cachedClient.closer : null;
        } else {
            primaryCloser = null;
        }

        SocketCloser secondaryCloser;
        ValuePair secondaryProxy = this.secondaryProxyCache;
        if (secondaryProxy != null) {
            HttpClient secondaryClient = (HttpClient) secondaryProxy.second;
            secondaryCloser = (secondaryClient != null) ? secondaryClient.closer : null;
        } else {
            secondaryCloser = null;
        }

        ArrayList closers = ByteArrays.toList(new SocketCloser[]{clientCloser, primaryCloser, secondaryCloser});
        Thread thread = new Thread(new TargetRunnable(closers, (byte) 12), "dorvatia-fetch-close");
        thread.setDaemon(true);
        thread.start();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
