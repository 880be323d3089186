package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import app.dorvatia.DorvatiaApp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.freehaven.tor.control.TorControlConnection;

import org.json.JSONArray;
import org.torproject.jni.TorService;

/**
 * Runs one of several tasks chosen by kind; each kind casts the three untyped arguments to its own
 * types, so callers must pass them in the matching order or run() fails with a ClassCastException.
 */
public final class TorTaskRunner implements Runnable {

    public final byte kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * The kind byte comes last, after the three arguments that the chosen kind casts.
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
            // Only one callback may be pending; the earlier one is answered with "cancelled" first
            // so it never goes without a reply.
            case 0:
                PtHolder holder = (PtHolder) this.firstArg;
                Callback callback = (Callback) this.secondArg;
                Dispatcher dispatcher = (Dispatcher) this.thirdArg;
                Callback existing = (Callback) holder.slot6;
                if (existing != null) {
                    ErrorInfo error = new ErrorInfo("cancelled", CryptoErrors.describe("cancelled"));
                    existing.invoke(error);
                }
                // Storing the new callback here means the next kind 0 run cancels it in the same
                // way.
                holder.slot6 = callback;
                ArrayList root = DorvatiaApp.activityRefs;
                BiometricTask task = new BiometricTask(holder, callback, dispatcher, (byte) 0);
                BooleanUtils.post(task);
                break;
            // Posts a notification only when canNotify allows it.
            case 1:
                PtHolder notifyHolder = (PtHolder) this.firstArg;
                String message = (String) this.secondArg;
                String channel = (String) this.thirdArg;
                Context context = (Context) notifyHolder.slot1;
                if (ResourceUtils.isNotificationsEnabled(context)) {
                    NotificationBuilder notification = ResourceUtils.buildNotification(context, message, channel);
                    notification.addFlags(8);
                    notification.largeIcon = ResourceUtils.largeIconFor(context);
                    Notification notice = notification.build();
                    notice.getClass();
                    try {
                        new NotificationHelper(context).notifyCompat(null, 2, notice);
                    } catch (SecurityException e) {
                        ResourceUtils.permissionPending = true;
                    }
                }
                break;
            case 2:
                // Any failure, including a missing font provider, goes to onFailed and shuts the
                // executor down, so the executor never outlives a failed load.
                ExecutorInitializer initializer = (ExecutorInitializer) this.firstArg;
                InitCallback loaderCallback = (InitCallback) this.secondArg;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.thirdArg;
                try {
                    FontProviderResult providerInfo = BooleanUtils.getProvider(initializer.appContext);
                    if (providerInfo == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontProviderState loader = (FontProviderState) providerInfo.state;
                    // The executor is set under the loader's lock before load starts.
                    synchronized (loader.lock) {
                        loader.executor = executor;
                    }
                    providerInfo.state.load(new EmojiCompatCallback(loaderCallback, executor));
                } catch (Throwable t2) {
                    loaderCallback.onFailed(t2);
                    executor.shutdown();
                }
                break;
            case 3:
                // Fetches a URL only when it parses to an AllowedHost of the same kind as the
                // request mode; every rejected URL is answered with blocked_url.
                CompletionCallback reply = (CompletionCallback) this.firstArg;
                FetchClient fetchClient = (FetchClient) this.secondArg;
                RequestSpec req = (RequestSpec) this.thirdArg;
                // Start time of the request; every remainingTime call measures the budget left
                // from this point.
                long deadline = System.nanoTime();
                PatternRegex onion = UrlValidator.DORVATIA_UPDATE_PATTERN;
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
                        // A parse failure leaves parsedUrl null, which fails the check below and
                        // ends in blocked_url.
                        builder.parse(null, url);
                        parsedUrl = builder.build();
                    } catch (IllegalArgumentException illegalArg) {
                    }
                    AllowedKind allowedKind = req.mode;
                    // Only UPDATE requests may use https; every other mode must be plain http.
                    String expectedScheme = allowedKind == AllowedKind.UPDATE ? "https" : "http";
                    AllowedHost target = (AllowedHost) allowEntry;
                    if (parsedUrl != null && BooleanUtils.equal(parsedUrl.scheme, expectedScheme) && BooleanUtils.equal(parsedUrl.host, target.host)) {
                        // Host and port must match the allowed entry exactly, and a URL with a
                        // username or password is refused even when they do.
                        if (parsedUrl.port == target.port && parsedUrl.username.length() <= 0 && parsedUrl.password.length() <= 0) {
                            int ordinal = req.mode.ordinal();
                            int port;
                            HttpClient client;
                            // Mode ordinal 0 takes a SOCKS client for a port from
                            // ListenerRegistry, 1 uses the proxySelector client, and 2 gets a port
                            // from the dispatcher. Any other ordinal throws
                            // UnknownRequestException.
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    client = (HttpClient) fetchClient.proxySelector.get();
                                } else if (ordinal == 2) {
                                    long remaining = FetchClient.remainingTime(req, deadline);
                                    // A negative remaining time is clamped to 0 before it is
                                    // passed on.
                                    int proxyPort = ((Number) fetchClient.dispatcher.invoke(remaining < 0L ? 0L : remaining)).intValue();
                                    // A port of zero or below means no usable proxy, so the reply
                                    // is tor_not_ready and no request is sent.
                                    if (proxyPort <= 0) {
                                        ErrorDetail err = new ErrorDetail("tor_not_ready", "NetworkError", "Tor is not ready");
                                        ErrorResult errResult = new ErrorResult(err);
                                        reply.complete(errResult);
                                        break;
                                    }
                                    // Reuse the cached client while it still points at the same SOCKS port
                                    ValuePair proxyCache = fetchClient.secondaryProxyCache;
                                    if (proxyCache != null && ((Number) proxyCache.first).intValue() == proxyPort) {
                                        client = (HttpClient) proxyCache.second;
                                    } else {
                                        // The cache is read again under the lock so that two
                                        // threads asking for the same port build only one client.
                                        // The cache holds a single port and client pair, and a new
                                        // port replaces it.
                                        synchronized (fetchClient) {
                                            ValuePair second = fetchClient.secondaryProxyCache;
                                            if (second != null && ((Number) second.first).intValue() == proxyPort) {
                                                client = (HttpClient) second.second;
                                            } else {
                                                ClientBuilder proxyBuilder = AppUtils.createSocksClient(proxyPort, fetchClient.anyAddress);
                                                RealConnectionPool pool = fetchClient.client.pool;
                                                pool.getClass();
                                                // The new client shares the connection pool of the
                                                // base client.
                                                proxyBuilder.pool = pool;
                                                TimeUnit milliseconds = TimeUnit.MILLISECONDS;
                                                milliseconds.getClass();
                                                proxyBuilder.connectTimeout = TimeUtils.checkDuration(0L, milliseconds);
                                                proxyBuilder.readTimeout = TimeUtils.checkDuration(0L, milliseconds);
                                                milliseconds.getClass();
                                                proxyBuilder.writeTimeout = TimeUtils.checkDuration(0L, milliseconds);
                                                client = new HttpClient(proxyBuilder);
                                                Integer portKey = Integer.valueOf(proxyPort);
                                                fetchClient.secondaryProxyCache = new ValuePair(portKey, client);
                                            }
                                        }
                                    }
                                } else {
                                    throw new UnknownRequestException();
                                }
                                port = -1;
                            } else {
                                long remaining = FetchClient.remainingTime(req, deadline);
                                port = ListenerRegistry.awaitSocksPort(remaining < 0L ? 0L : remaining);
                                if (port <= 0) {
                                    ErrorDetail err2 = new ErrorDetail("tor_not_ready", "NetworkError", "Tor is not ready");
                                    ErrorResult errResult2 = new ErrorResult(err2);
                                    reply.complete(errResult2);
                                    break;
                                }
                                client = fetchClient.proxyClientForPort(port);
                            }
                            // The response cap is 65536 bytes (64 KiB) for UPDATE and 8388608
                            // bytes (8 MiB) for every other mode.
                            long byteCap = req.mode == AllowedKind.UPDATE ? 65536L : 8388608L;
                            // Checked again here because getting a port may already have used up
                            // the budget.
                            if (FetchClient.remainingTime(req, deadline) <= 0L) {
                                ErrorDetail err3 = new ErrorDetail("timeout", "TimeoutError", "request timed out");
                                outcome = new ErrorResult(err3);
                            } else {
                                RequestBuilder requestBuilder = new RequestBuilder();
                                requestBuilder.url = parsedUrl;
                                for (Object entry : req.headers) {
                                    ValuePair header = (ValuePair) entry;
                                    String name = (String) header.first;
                                    String value = (String) header.second;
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
                                // GET sends no body. Other methods with a null body send an empty
                                // byte array.
                                if (method.equals("GET")) {
                                    body = null;
                                } else {
                                    byte[] bytes = req.body;
                                    if (bytes == null) {
                                        bytes = new byte[0];
                                    }
                                    int bodyLength = bytes.length;
                                    body = new RequestBody(bytes, bodyLength);
                                }
                                requestBuilder.setMethod(method, body);
                                PtHolder request = new PtHolder(requestBuilder);
                                // Allows at most one retry, and only through the
                                // refused-connection path below.
                                boolean retried = false;
                                while (true) {
                                    // The budget is checked before every attempt, so a retry never
                                    // runs past the original deadline.
                                    long remaining4 = FetchClient.remainingTime(req, deadline);
                                    if (remaining4 <= 0L) {
                                        ErrorDetail err4 = new ErrorDetail("timeout", "TimeoutError", "request timed out");
                                        ErrorResult errResult4 = new ErrorResult(err4);
                                        reply.complete(errResult4);
                                        return;
                                    }
                                    RealCall call = new RealCall(client, request);
                                    call.timeout.timeout(remaining4);
                                    // The call is registered before the canceled check and is
                                    // always removed in the finally block below.
                                    fetchClient.calls.add(call);
                                    if (fetchClient.canceled) {
                                        call.cancel();
                                    }
                                    try {
                                        Response response = call.execute();
                                        try {
                                            if (req.mode == AllowedKind.ONION) {
                                                try {
                                                    // A failed DNS refresh is ignored so that it cannot
                                                    // discard a response that has already arrived.
                                                    fetchClient.dns.get();
                                                } catch (RuntimeException ignored) {
                                                }
                                            }
                                            ResponseBody responseBody = response.body;
                                            long contentLength = responseBody.contentLength();
                                            // A declared length over the cap is rejected before
                                            // any of the body is read.
                                            if (contentLength > byteCap) {
                                                ErrorDetail err5 = new ErrorDetail("too_large", "RangeError", new StringBuilder().append("response larger than ").append(byteCap).append(" bytes").toString());
                                                outcome = new ErrorResult(err5);
                                            } else {
                                                BufferedSourceReader source = responseBody.source();
                                                Buffer buffer = new Buffer();
                                                String text;
                                                // Read until the body ends or exceeds the cap
                                                while (true) {
                                                    if (source.read(65536L, buffer) == -1L) {
                                                        text = buffer.readUtf8();
                                                        break;
                                                    }
                                                    if (buffer.size > byteCap) {
                                                        text = null;
                                                        break;
                                                    }
                                                }
                                                // A null text means the cap was exceeded while
                                                // reading; this is reported the same way as an
                                                // oversized declared length.
                                                if (text != null) {
                                                    int code = response.code;
                                                    outcome = new SuccessResponse(code, text);
                                                } else {
                                                    ErrorDetail err6 = new ErrorDetail("too_large", "RangeError", "response larger than " + byteCap + " bytes");
                                                    outcome = new ErrorResult(err6);
                                                }
                                            }
                                        } catch (Throwable tx) {
                                            // On any failure while handling the response, it is
                                            // closed with that failure attached and the failure is
                                            // rethrown to the outer handler.
                                            NotificationHelper2.closeFinally(response, tx);
                                            throw tx;
                                        }
                                        response.close();
                                    } catch (Throwable failure) {
                                        if (failure instanceof InterruptedIOException) {
                                            FetchClient.logFailure(req, (InterruptedIOException) failure, deadline);
                                            // Reported as canceled only when both call.canceled and
                                            // fetchClient.canceled are set; otherwise it is a
                                            // timeout.
                                            ErrorDetail err1 = call.canceled && fetchClient.canceled ? new ErrorDetail("network", "NetworkError", "canceled") : new ErrorDetail("timeout", "TimeoutError", "request timed out");
                                            outcome = new ErrorResult(err1);
                                        } else if (failure instanceof IOException) {
                                            FetchClient.logFailure(req, (IOException) failure, deadline);
                                            // Retry once on a fresh SOCKS port when the old one refused the connection
                                            if (req.mode == AllowedKind.ONION && !retried && !fetchClient.canceled && !call.canceled) {
                                                Throwable cause = failure;
                                                boolean refused = false;
                                                // Walks the whole cause chain, because the refusal
                                                // may be wrapped several levels deep.
                                                while (cause != null) {
                                                    if (cause instanceof ConnectException) {
                                                        refused = true;
                                                        break;
                                                    }
                                                    String causeMessage = cause.getMessage();
                                                    if (causeMessage == null) {
                                                        // A null message is treated as empty so the text
                                                        // matching below can still run.
                                                        causeMessage = "";
                                                    }
                                                    if (cause instanceof SocketException && (StringUtils.contains(causeMessage, "ECONNREFUSED", false) || StringUtils.contains(causeMessage, "Connection refused", true))) {
                                                        refused = true;
                                                        break;
                                                    }
                                                    cause = cause.getCause();
                                                }
                                                if (refused) {
                                                    Dispatcher portSource = fetchClient.cookieJar;
                                                    Integer stalePort = Integer.valueOf(port);
                                                    long remaining5 = FetchClient.remainingTime(req, deadline);
                                                    if (remaining5 < 0L) {
                                                        remaining5 = 0L;
                                                    }
                                                    int fresh = ((Number) portSource.invoke(stalePort, remaining5)).intValue();
                                                    // Retries only with a positive port that differs
                                                    // from the stale one; otherwise the request falls
                                                    // through to "connection failed".
                                                    if (fresh > 0 && fresh != port) {
                                                        port = fresh;
                                                        client = fetchClient.proxyClientForPort(fresh);
                                                        try {
                                                            // A logging failure must not stop the retry.
                                                            Logger2.logger.log('D', "TorHttp", "ONION request: SOCKS port was stale, retrying on the current one");
                                                        } catch (Throwable logFailure) {
                                                        }
                                                        retried = true;
                                                        // The only path that loops back; every other outcome
                                                        // leaves the loop at the break below.
                                                        continue;
                                                    }
                                                }
                                            }
                                            ErrorDetail err22 = new ErrorDetail("network", "NetworkError", call.canceled ? "canceled" : "connection failed");
                                            outcome = new ErrorResult(err22);
                                        } else if (failure instanceof RuntimeException) {
                                            FetchClient.logFailure(req, (RuntimeException) failure, deadline);
                                            ErrorDetail err32 = new ErrorDetail("network", "NetworkError", "request failed");
                                            outcome = new ErrorResult(err32);
                                        } else {
                                            // Throwables that are not RuntimeExceptions, such as
                                            // Errors, propagate unchanged; the finally block still
                                            // unregisters the call.
                                            throw rethrow(failure);
                                        }
                                    } finally {
                                        fetchClient.calls.remove(call);
                                    }
                                    break;
                                }
                            }
                            reply.complete(outcome);
                            break;
                        }
                    }
                    // Reached when the URL was allowed but failed the scheme, host, port or
                    // credential checks.
                    ErrorDetail err7 = new ErrorDetail("blocked_url", "SecurityError", "URL not allowed: only http://<v3 onion>.onion");
                    ErrorResult errResult5 = new ErrorResult(err7);
                    reply.complete(errResult5);
                    break;
                }
                // Reached when the URL is not an AllowedHost or its kind differs from the request
                // mode.
                ErrorDetail err8 = new ErrorDetail("blocked_url", "SecurityError", "URL not allowed: only http://<v3 onion>.onion");
                ErrorResult errResult6 = new ErrorResult(err8);
                reply.complete(errResult6);
                break;
            default:
                // Any other kind saves Tor settings and then applies them to a running Tor.
                SettingsStore settingsStore = (SettingsStore) this.firstArg;
                TorSettings newConfig = (TorSettings) this.secondArg;
                JsonNullTask persist = (JsonNullTask) this.thirdArg;
                ListenerRegistry registry = ListenerRegistry.INSTANCE;
                // The old settings are read before writing so they can be compared with the new
                // ones.
                TorSettings old = settingsStore.getSplitConfig();
                SharedPreferences prefs = settingsStore.preferences;
                prefs.getClass();
                SharedPreferences.Editor editor = prefs.edit();
                editor.getClass();
                editor.putString("mode", newConfig.mode.id);
                List customList = newConfig.customList;
                JSONArray jsonCustom = new JSONArray(customList);
                editor.putString("custom", jsonCustom.toString());
                editor.putBoolean("reduced_padding", newConfig.reducedPadding);
                // commit is synchronous, so the values are stored before persist runs and before
                // getSplitConfig reads them again below.
                editor.commit();
                persist.get();
                // When Tor is not running or is stopping, the settings are only stored.
                if (!ListenerRegistry.started || ListenerRegistry.stopping) {
                    break;
                } else {
                    TorService torService = ListenerRegistry.torService;
                    TorControlConnection connection = torService != null ? torService.getTorControlConnection() : null;
                    if (connection != null) {
                        // When only reduced padding changed and loading is not in the ERROR state,
                        // padding is applied on its own without a reload.
                        if (newConfig.mode == old.mode && BooleanUtils.equal(newConfig.customList, old.customList) && newConfig.reducedPadding != old.reducedPadding && ListenerRegistry.state.status != LoadState.ERROR) {
                            ListenerRegistry.setReducedConnectionPadding(newConfig.reducedPadding);
                            break;
                        } else {
                            // Reads the settings again from the store, so this applies exactly
                            // what was just committed.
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
        // The cast is erased at runtime, so checked throwables pass through unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
