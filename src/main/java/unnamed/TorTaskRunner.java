/*
 * Runs one of five jobs chosen by the kind byte, casting the three argument slots to the types
 * that job expects. Kind 0 replaces the pending biometric callback, 1 posts a notification, 2
 * starts emoji font loading on a given executor, and 3 performs an allow-listed HTTP fetch through
 * a Tor SOCKS, proxy-selector or clearnet client and passes its result to a CompletionCallback.
 * Any other kind saves Tor settings and applies them to a running Tor service. The fetch shares
 * state on FetchClient: the list of active calls, the canceled flag and a cached proxied client.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.freehaven.tor.control.TorControlConnection;

import org.json.JSONArray;
import org.torproject.jni.TorService;

/**
 * The fields are final and set once; what firstArg, secondArg and thirdArg hold depends on kind,
 * so a mismatched pairing fails with ClassCastException only when run is called.
 */
public final class TorTaskRunner implements Runnable {

    public final byte kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * kind comes last in the argument order, unlike the field order.
     */
    public TorTaskRunner(Object firstArg, Object secondArg, Object thirdArg, byte kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        byte taskKind = this.kind;
        switch (taskKind) {
            case 0:
                PtHolder holder = (PtHolder) this.firstArg;
                Callback callback = (Callback) this.secondArg;
                Dispatcher dispatcher = (Dispatcher) this.thirdArg;
                // Any callback already waiting is sent a "cancelled" error before it is replaced,
                // so at most one callback stays pending in slot6.
                Callback existing = (Callback) holder.slot6;
                if (existing != null) {
                    ErrorInfo error = new ErrorInfo("cancelled", CryptoErrors.describe("cancelled"));
                    existing.invoke(error);
                }
                holder.slot6 = callback;
                // The task is posted rather than run inline; it receives the same callback that
                // was just stored.
                BiometricTask task = new BiometricTask(holder, callback, dispatcher, (byte) 0);
                BooleanUtils.post(task);
                break;
            case 1:
                PtHolder notifyHolder = (PtHolder) this.firstArg;
                String message = (String) this.secondArg;
                String channel = (String) this.thirdArg;
                Context context = (Context) notifyHolder.slot1;
                // When notifications are disabled nothing is built or posted and no flag is set.
                if (ResourceUtils.isNotificationsEnabled(context)) {
                    NotificationBuilder notification = ResourceUtils.buildNotification(context, message, channel);
                    notification.addFlags(Notification.FLAG_ONLY_ALERT_ONCE);
                    notification.largeIcon = ResourceUtils.largeIconFor(context);
                    Notification notice = notification.build();
                    // getClass() here only forces a NullPointerException if build returned null.
                    notice.getClass();
                    try {
                        // The notification uses a null tag and id 2, so each post replaces the
                        // previous notification with that id.
                        new NotificationHelper(context).notifyCompat(null, 2, notice);
                    } catch (SecurityException e) {
                        // A SecurityException from posting is swallowed and only recorded in
                        // permissionPending.
                        ResourceUtils.permissionPending = true;
                    }
                }
                break;
            case 2:
                ExecutorInitializer initializer = (ExecutorInitializer) this.firstArg;
                InitCallback loaderCallback = (InitCallback) this.secondArg;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.thirdArg;
                try {
                    FontProviderResult providerInfo = BooleanUtils.getProvider(initializer.appContext);
                    // The missing-provider exception is thrown inside the try, so it is handled by
                    // the same catch below as any loading failure.
                    if (providerInfo == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontProviderState loader = (FontProviderState) providerInfo.state;
                    // The executor is stored under the loader's lock before load is called, so
                    // loading can use it.
                    synchronized (loader.lock) {
                        loader.executor = executor;
                    }
                    providerInfo.state.load(new EmojiCompatCallback(loaderCallback, executor));
                } catch (Throwable t2) {
                    // On any failure the callback is told and the executor is shut down, because
                    // no load will use it.
                    loaderCallback.onFailed(t2);
                    executor.shutdown();
                }
                break;
            case 3:
                CompletionCallback reply = (CompletionCallback) this.firstArg;
                FetchClient fetchClient = (FetchClient) this.secondArg;
                RequestSpec req = (RequestSpec) this.thirdArg;
                long startNanos = System.nanoTime();
                // The DEV mode flag is passed to parseUrl; the entry is accepted only if it is an
                // AllowedHost whose kind equals the request mode.
                AllowedEntry allowEntry = UrlValidator.parseUrl(req.url, req.mode == AllowedKind.DEV);
                Object outcome;
                boolean allowed = false;
                if (allowEntry instanceof AllowedHost) {
                    if (((AllowedHost) allowEntry).kind == req.mode) {
                        allowed = true;
                    }
                }
                if (allowed) {
                    String url = req.url;
                    ParsedUrl parsedUrl = null;
                    try {
                        UrlBuilder builder = new UrlBuilder();
                        // A URL that fails to parse leaves parsedUrl null, which later sends the
                        // request to the blocked_url reply.
                        builder.parse(null, url);
                        parsedUrl = builder.build();
                    } catch (IllegalArgumentException illegalArg) {
                    }
                    AllowedKind allowedKind = req.mode;
                    // UPDATE requests must use https and every other mode must use http; the host
                    // and port must also match the allow-list entry, and any username or password
                    // in the URL blocks the request.
                    String expectedScheme = allowedKind == AllowedKind.UPDATE ? "https" : "http";
                    AllowedHost target = (AllowedHost) allowEntry;
                    if (parsedUrl != null && BooleanUtils.equal(parsedUrl.scheme, expectedScheme) && BooleanUtils.equal(parsedUrl.host, target.host)) {
                        if (parsedUrl.port == target.port && parsedUrl.username.length() <= 0 && parsedUrl.password.length() <= 0) {
                            int ordinal = req.mode.ordinal();
                            int port;
                            HttpClient client;
                            // Mode ordinal 0 takes a SOCKS client for a port from
                            // ListenerRegistry, 1 uses the proxySelector client, and 2 gets a port
                            // from clearnetPortSource. Any other ordinal throws
                            // UnknownRequestException.
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    client = (HttpClient) fetchClient.proxySelector.get();
                                } else if (ordinal == 2) {
                                    long remaining = FetchClient.remainingTime(req, startNanos);
                                    // A negative remaining budget is clamped to 0 before it is
                                    // passed on; for example, -5 becomes 0.
                                    int proxyPort = ((Number) fetchClient.clearnetPortSource.invoke(remaining < 0L ? 0L : remaining)).intValue();
                                    // break exits the switch after the "not ready" reply, so no
                                    // request is attempted.
                                    if (proxyPort <= 0) {
                                        reply.complete(new ErrorResult(new ErrorDetail("tor_not_ready", "NetworkError", "Tor is not ready")));
                                        break;
                                    }
                                    // Reuse the cached client while it still points at the same SOCKS port
                                    ValuePair proxyCache = fetchClient.clearnetProxyCache;
                                    // The first unsynchronized check avoids locking on a cache
                                    // hit; for example, a cached port 9050 with a returned 9050
                                    // reuses the client, while a returned 9150 rebuilds it under
                                    // the lock and replaces the cache.
                                    if (proxyCache != null && ((Number) proxyCache.first).intValue() == proxyPort) {
                                        client = (HttpClient) proxyCache.second;
                                    } else {
                                        synchronized (fetchClient) {
                                            ValuePair cached = fetchClient.clearnetProxyCache;
                                            // Rechecked under the lock so two threads that both
                                            // missed do not each build a client.
                                            if (cached != null && ((Number) cached.first).intValue() == proxyPort) {
                                                client = (HttpClient) cached.second;
                                            } else {
                                                ClientBuilder proxyBuilder = AppUtils.createSocksClient(proxyPort, fetchClient.clearnetSocksHost);
                                                // The new client reuses the connection pool of
                                                // fetchClient.client.
                                                RealConnectionPool pool = fetchClient.client.pool;
                                                pool.getClass();
                                                proxyBuilder.pool = pool;
                                                TimeUnit milliseconds = TimeUnit.MILLISECONDS;
                                                milliseconds.getClass();
                                                // Connect, read and write timeouts are all set to
                                                // zero durations; each attempt is instead bounded by
                                                // call.timeout, set from the remaining budget.
                                                proxyBuilder.connectTimeout = TimeUtils.checkDuration(0L, milliseconds);
                                                proxyBuilder.readTimeout = TimeUtils.checkDuration(0L, milliseconds);
                                                milliseconds.getClass();
                                                proxyBuilder.writeTimeout = TimeUtils.checkDuration(0L, milliseconds);
                                                client = new HttpClient(proxyBuilder);
                                                fetchClient.clearnetProxyCache = new ValuePair(Integer.valueOf(proxyPort), client);
                                            }
                                        }
                                    }
                                } else {
                                    throw new UnknownRequestException();
                                }
                                // Only mode ordinal 0 keeps a real SOCKS port; the others record
                                // -1.
                                port = -1;
                            } else {
                                long remaining = FetchClient.remainingTime(req, startNanos);
                                port = ListenerRegistry.awaitSocksPort(remaining < 0L ? 0L : remaining);
                                if (port <= 0) {
                                    reply.complete(new ErrorResult(new ErrorDetail("tor_not_ready", "NetworkError", "Tor is not ready")));
                                    break;
                                }
                                client = fetchClient.proxyClientForPort(port);
                            }
                            // The response size cap is 65536 bytes for UPDATE and 8388608 bytes
                            // for every other mode.
                            long byteCap = req.mode == AllowedKind.UPDATE ? 65536L : 8388608L;
                            // If the budget is already spent, the timeout outcome is reported at
                            // the reply below without building a request.
                            if (FetchClient.remainingTime(req, startNanos) <= 0L) {
                                outcome = new ErrorResult(new ErrorDetail("timeout", "TimeoutError", "request timed out"));
                            } else {
                                RequestBuilder requestBuilder = new RequestBuilder();
                                requestBuilder.url = parsedUrl;
                                for (Object entry : req.headers) {
                                    ValuePair header = (ValuePair) entry;
                                    String name = (String) header.first;
                                    String value = (String) header.second;
                                    // Null header names or values fail here with
                                    // NullPointerException; names and values are then checked
                                    // before being added.
                                    name.getClass();
                                    value.getClass();
                                    HeaderBuilder headers = (HeaderBuilder) requestBuilder.headers;
                                    headers.getClass();
                                    HeadersUtil.checkName(name);
                                    HeadersUtil.checkValue(value, name);
                                    HeadersUtil.add(headers, name, value);
                                }
                                String method = req.method;
                                RequestBody body;
                                // GET sends no body; any other method sends req.body, or an empty
                                // body when it is null.
                                if (method.equals("GET")) {
                                    body = null;
                                } else {
                                    byte[] bytes = req.body;
                                    if (bytes == null) {
                                        bytes = new byte[0];
                                    }
                                    body = new RequestBody(bytes, bytes.length);
                                }
                                requestBuilder.setMethod(method, body);
                                // The same request object is reused for the retry, and only the
                                // client changes.
                                PtHolder request = new PtHolder(requestBuilder);
                                boolean retried = false;
                                while (true) {
                                    // The budget is checked before every attempt, so a retry never
                                    // runs past the original startNanos.
                                    long remaining = FetchClient.remainingTime(req, startNanos);
                                    if (remaining <= 0L) {
                                        reply.complete(new ErrorResult(new ErrorDetail("timeout", "TimeoutError", "request timed out")));
                                        // This return skips the reply below because the timeout
                                        // has already been reported here.
                                        return;
                                    }
                                    RealCall call = new RealCall(client, request);
                                    call.timeout.timeout(remaining);
                                    // The call is added to calls before canceled is read, so a
                                    // cancellation that has already happened still stops this
                                    // call.
                                    fetchClient.calls.add(call);
                                    if (fetchClient.canceled) {
                                        call.cancel();
                                    }
                                    try {
                                        Response response = call.execute();
                                        try {
                                            if (req.mode == AllowedKind.ONION) {
                                                try {
                                                    // A failed onionAnswered call is ignored so that it cannot
                                                    // discard a response that has already arrived.
                                                    fetchClient.onionAnswered.get();
                                                } catch (RuntimeException ignored) {
                                                }
                                            }
                                            ResponseBody responseBody = response.body;
                                            // A declared length above the cap is rejected before
                                            // any body is read; any smaller length, including a
                                            // negative one, goes on to the streaming check.
                                            long contentLength = responseBody.contentLength();
                                            if (contentLength > byteCap) {
                                                outcome = new ErrorResult(new ErrorDetail("too_large", "RangeError", new StringBuilder().append("response larger than ").append(byteCap).append(" bytes").toString()));
                                            } else {
                                                BufferedSourceReader source = responseBody.source();
                                                Buffer buffer = new Buffer();
                                                String text;
                                                // Read until the body ends or exceeds the cap
                                                while (true) {
                                                    // Reads up to 65536 bytes at a time and checks the
                                                    // cap after each read, so the buffer can hold up to
                                                    // one read past the cap before it is given up; a
                                                    // body of exactly 65536 bytes under the UPDATE cap
                                                    // passes, while 65537 bytes fails.
                                                    if (source.read(65536L, buffer) == -1L) {
                                                        text = buffer.readUtf8();
                                                        break;
                                                    }
                                                    if (buffer.size > byteCap) {
                                                        text = null;
                                                        break;
                                                    }
                                                }
                                                if (text != null) {
                                                    outcome = new SuccessResponse(response.code, text);
                                                } else {
                                                    outcome = new ErrorResult(new ErrorDetail("too_large", "RangeError", "response larger than " + byteCap + " bytes"));
                                                }
                                            }
                                        } catch (Throwable tx) {
                                            // The response is closed with the failure attached
                                            // before the failure goes to the outer catch.
                                            ServiceHelpers.closeFinally(response, tx);
                                            throw tx;
                                        }
                                        // On the normal path the response is closed here after the
                                        // body has been read.
                                        response.close();
                                    } catch (Throwable failure) {
                                        // InterruptedIOException is tested before IOException
                                        // because it is a subclass and would otherwise be handled
                                        // as a connection failure.
                                        if (failure instanceof InterruptedIOException) {
                                            FetchClient.logFailure(req, (InterruptedIOException) failure, startNanos);
                                            // Reported as canceled only when both call.canceled and
                                            // fetchClient.canceled are set; otherwise it is a
                                            // timeout.
                                            outcome = new ErrorResult(call.canceled && fetchClient.canceled ? new ErrorDetail("network", "NetworkError", "canceled") : new ErrorDetail("timeout", "TimeoutError", "request timed out"));
                                        } else if (failure instanceof IOException) {
                                            FetchClient.logFailure(req, (IOException) failure, startNanos);
                                            // Retry once on a fresh SOCKS port when the old one refused the connection
                                            if (req.mode == AllowedKind.ONION && !retried && !fetchClient.canceled && !call.canceled) {
                                                Throwable cause = failure;
                                                boolean refused = false;
                                                // Walks the cause chain looking for a
                                                // ConnectException, or a SocketException whose
                                                // message contains a connection-refused text; a null
                                                // message is treated as empty.
                                                while (cause != null) {
                                                    if (cause instanceof ConnectException) {
                                                        refused = true;
                                                        break;
                                                    }
                                                    String causeMessage = cause.getMessage();
                                                    if (causeMessage == null) {
                                                        causeMessage = "";
                                                    }
                                                    if (cause instanceof SocketException && (StringUtils.contains(causeMessage, "ECONNREFUSED", false) || StringUtils.contains(causeMessage, "Connection refused", true))) {
                                                        refused = true;
                                                        break;
                                                    }
                                                    cause = cause.getCause();
                                                }
                                                if (refused) {
                                                    Dispatcher portSource = fetchClient.freshPortSource;
                                                    Integer stalePort = Integer.valueOf(port);
                                                    long retryRemaining = FetchClient.remainingTime(req, startNanos);
                                                    if (retryRemaining < 0L) {
                                                        retryRemaining = 0L;
                                                    }
                                                    // freshPortSource gets the stale port and the
                                                    // clamped budget; the retry happens only if it
                                                    // returns a positive port different from the stale
                                                    // one, otherwise the request falls through to the
                                                    // connection failed error.
                                                    int fresh = ((Number) portSource.invoke(stalePort, retryRemaining)).intValue();
                                                    if (fresh > 0 && fresh != port) {
                                                        port = fresh;
                                                        client = fetchClient.proxyClientForPort(fresh);
                                                        try {
                                                            AppLogger.logger.log('D', "TorHttp", "ONION request: SOCKS port was stale, retrying on the current one");
                                                        } catch (Throwable logFailure) {
                                                        }
                                                        retried = true;
                                                        // continue still runs the finally block, so the
                                                        // failed call is removed from calls before the next
                                                        // attempt.
                                                        continue;
                                                    }
                                                }
                                            }
                                            outcome = new ErrorResult(new ErrorDetail("network", "NetworkError", call.canceled ? "canceled" : "connection failed"));
                                        } else if (failure instanceof RuntimeException) {
                                            FetchClient.logFailure(req, (RuntimeException) failure, startNanos);
                                            outcome = new ErrorResult(new ErrorDetail("network", "NetworkError", "request failed"));
                                        } else {
                                            // Throwables that are neither IOException nor
                                            // RuntimeException propagate unchanged with no reply;
                                            // writing throw here ends the branch for the compiler.
                                            throw rethrow(failure);
                                        }
                                    } finally {
                                        // Runs on every exit from an attempt, so calls only holds
                                        // calls in flight.
                                        fetchClient.calls.remove(call);
                                    }
                                    // A single pass ends the loop unless the refused-connection
                                    // retry continues it.
                                    break;
                                }
                            }
                            reply.complete(outcome);
                            // This break is reached only after a reply; URLs that fail the scheme,
                            // host, port or credential checks fall through to the blocked reply
                            // below instead.
                            break;
                        }
                    }
                    reply.complete(new ErrorResult(new ErrorDetail("blocked_url", "SecurityError", "URL not allowed: only http://<v3 onion>.onion")));
                    break;
                }
                // Reached when the URL is not an AllowedHost of the request's mode.
                reply.complete(new ErrorResult(new ErrorDetail("blocked_url", "SecurityError", "URL not allowed: only http://<v3 onion>.onion")));
                break;
            default:
                // Runs for every kind other than 0 through 3.
                SettingsStore settingsStore = (SettingsStore) this.firstArg;
                TorSettings newConfig = (TorSettings) this.secondArg;
                JsonNullTask persist = (JsonNullTask) this.thirdArg;
                ListenerRegistry registry = ListenerRegistry.INSTANCE;
                // The old config is read before the new one is written, so the two can be compared
                // below.
                TorSettings old = settingsStore.getSplitConfig();
                SharedPreferences prefs = settingsStore.preferences;
                prefs.getClass();
                SharedPreferences.Editor editor = prefs.edit();
                editor.getClass();
                editor.putString("mode", newConfig.mode.id);
                editor.putString("custom", new JSONArray(newConfig.customList).toString());
                editor.putBoolean("reduced_padding", newConfig.reducedPadding);
                // commit writes synchronously, so getSplitConfig below reads the new values.
                editor.commit();
                persist.get();
                // With Tor not started, stopping, or without a control connection, the settings
                // are only saved.
                if (!ListenerRegistry.started || ListenerRegistry.stopping) {
                    break;
                } else {
                    TorService torService = ListenerRegistry.torService;
                    TorControlConnection connection = torService != null ? torService.getTorControlConnection() : null;
                    if (connection != null) {
                        // When only reducedPadding changed and the state is not ERROR, padding is
                        // applied live; any other change, or an ERROR state, reloads the settings
                        // and posts the bootstrap poller on the work handler.
                        if (newConfig.mode == old.mode && BooleanUtils.equal(newConfig.customList, old.customList) && newConfig.reducedPadding != old.reducedPadding && ListenerRegistry.state.status != LoadState.ERROR) {
                            ListenerRegistry.setReducedConnectionPadding(newConfig.reducedPadding);
                            break;
                        } else {
                            registry.loadSettings(settingsStore.getSplitConfig());
                            ListenerRegistry.workHandler().post(ListenerRegistry.bootstrapPoller);
                            break;
                        }
                    } else {
                        break;
                    }
                }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
