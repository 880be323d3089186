/*
 * Receives page requests by id, validates their JSON fields and answers each one with a single
 * "res" frame of t, id, ok and either value or error, written as a string through transport.
 * configure and openRequest validate inside a labeled block that yields a ValuePair holding either
 * a result or an error. An error is answered at once, while a success hands the work to another
 * thread and a callback that carries the id answers later. The update ops use the updater's ready
 * flag, taken under its monitor, to let only one download or install run at a time.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles page → app messages and answers with a response message.
 */
public final class BridgeDispatcher {

    /**
     * Its slots are read by cast: slot1 as the Context, slot2 as the FetchClient, slot3 as the
     * Handler that notification and link tasks are posted to, and slot4 as the channel's settings
     * loader.
     */
    public final PtHolder host;
    public final SaveFileHandler store;
    /**
     * Every reply ends here as one JSON string passed to apply.
     */
    public final TextFunction transport;
    public final BridgeHandler channel;
    /**
     * volatile makes a later assignment visible to the thread that calls dispatch. dispatch copies
     * it into a local once, so a single call never sees two different updaters.
     */
    public volatile AppUpdater updater;

    /**
     * The channel takes the host's slot4 plus two callbacks, tagged "ok" and "fail", that are
     * bound to this handler.
     */
    public BridgeDispatcher(PtHolder host, SaveFileHandler store,
                          TextFunction transport) {
        this.host = host;
        this.store = store;
        this.transport = transport;

        // The kind bytes 0 and 1 make BridgeAnswerFunction call respondOk and rejectWith
        // respectively on this handler.
        this.channel = new BridgeHandler(
                (BackgroundSettingsLoader) host.slot4,
                new BridgeAnswerFunction(2, this, BridgeDispatcher.class, "ok",
                        "ok(Ljava/lang/String;Ljava/lang/Object;)V", (byte) 0),
                new BridgeAnswerFunction(2, this, BridgeDispatcher.class, "fail",
                        "fail(Ljava/lang/String;Lapp/dorvatia/BridgeError;)V", (byte) 1)
        );
    }

    /**
     * Anchored, so the whole string must be 1 to 64 letters, digits, colons, underscores or
     * hyphens.
     */
    public static final PatternRegex ID_PATTERN =
            new PatternRegex("^[A-Za-z0-9:_-]{1,64}$");

    /**
     * Limits a header name to 1 to 64 HTTP token characters. Spaces, colons and CR/LF cannot
     * appear in a name.
     */
    public static final PatternRegex HEADER_NAME_PATTERN =
            new PatternRegex("^[A-Za-z0-9!#$%&'*+.^_`|~-]{1,64}$");

    /**
     * Allows printable ASCII only (space to tilde), which keeps CR, LF and non-ASCII out of header
     * values. The empty string matches.
     */
    public static final PatternRegex HEADER_VALUE_PATTERN =
            new PatternRegex("^[\\x20-\\x7E]*$");

    // Request methods a page may use.
    public static final Set<String> ALLOWED_METHODS = HeaderUtils.setOf(new String[]{"GET", "POST"});

    // Hop-by-hop headers and identity/routing headers the client owns.
    public static final Set<String> FORBIDDEN_HEADERS = HeaderUtils.setOf(new String[]{
            "host", "connection", "content-length", "transfer-encoding", "te",
            "trailer", "upgrade", "keep-alive", "expect", "cookie", "cookie2",
            "accept-encoding", "user-agent", "origin", "referer", "via",
            "forwarded", "x-forwarded-for", "proxy-authorization",
            "proxy-connection"
    });

    /**
     * Validates mode, customBridges and reducedPadding in that order, and the first failure wins.
     * Each failure sets only the error half of the pair and leaves the block. On success the
     * settings are saved off this thread, and nothing is sent from here.
     */
    public final void configure(String id, JSONObject msg) {
        PtHolder host = this.host;
        // slot1 is cast to Context and is used both to load stored entries and to build a
        // SettingsStore when none is cached.
        Context context = (Context) host.slot1;
        Object modeValue = msg.opt("mode");
        String modeName = modeValue instanceof String ? (String) modeValue : null;
        // A missing, non-string or unknown mode name gives null, and the error message then lists
        // every mode name.
        TransportMode mode = ScreenOffModeAdapter.findBuiltinByName(modeName);
        ValuePair parsed;
        // Every failing check assigns parsed before breaking, so the code after the block always
        // finds parsed set.
        validate:
        {
            if (mode == null) {
                String modeNames = CollectionUtils.joinToString(TransportMode.VALUES, null,
                        new ByteCallback((byte) 1), 31);
                // The message is the fixed text followed by every mode name joined from
                // TransportMode.VALUES.
                parsed = new ValuePair(null, invalidSettings("mode must be one of ".concat(modeNames)));
                break validate;
            }
            // Modes without a fixed transport have null here and skip the availability check.
            ViewKey blockedKey = mode.fixedTransport;
            // An unsupported mode is only accepted while it is already active.
            if (blockedKey != null
                    && EntryList.unsupported.contains(blockedKey)
                    && !host.collectActiveEntries().contains(blockedKey)) {
                parsed = new ValuePair(null, invalidSettings(blockedKey.id.concat(
                        " is not available in this version")));
                break validate;
            }
            Object bridgesValue = msg.opt("customBridges");
            List customBridges;
            // An absent customBridges and JSON null both mean an empty list. Any other non-array
            // is rejected.
            if (bridgesValue != null && !bridgesValue.equals(JSONObject.NULL)) {
                if (!(bridgesValue instanceof JSONArray)) {
                    parsed = new ValuePair(null, invalidSettings(
                            "customBridges must be an array of strings"));
                    break validate;
                }
                JSONArray array = (JSONArray) bridgesValue;
                // The 200-entry cap is checked before anything is copied, so an oversized array is
                // refused without iterating it.
                if (array.length() > 200) {
                    parsed = new ValuePair(null, invalidSettings("too many bridge lines"));
                    break validate;
                }
                // The range covers 0 to length - 1 in order, so lines keeps the array's element
                // order.
                IntSpan indices = ServiceHelpers.until(0, array.length());
                ArrayList lines = new ArrayList(CollectionUtils.sizeOrDefault(indices, 10));
                IntSpanIterator iterator = (IntSpanIterator) indices.iterator();
                while (iterator.hasMore) {
                    // opt returns JSONObject.NULL for a JSON null element, which is not a String
                    // and so ends up rejected below.
                    Object line = array.opt(iterator.nextInt());
                    String text = line instanceof String ? (String) line : null;
                    // One non-string element, such as a number, JSON null or nested array, rejects
                    // the whole request.
                    if (text == null) {
                        parsed = new ValuePair(null, invalidSettings("bridge lines must be strings"));
                        break validate;
                    }
                    lines.add(text);
                }
                customBridges = lines;
            } else {
                // An absent list is passed to the parser as an empty list, so every mode goes
                // through the same parse step.
                customBridges = EmptyList.INSTANCE;
            }

            // The parse runs even on an empty list. A non-CUSTOM mode with no lines continues with
            // an empty bridges list.
            ParseResult result = BridgeLineParser.parseBridgeLines(customBridges);
            // The parse result is either a success or a failure. Any other subtype throws instead
            // of answering.
            if (result instanceof ValidLines) {
                ArrayList lines = ((ValidLines) result).lines;
                // Only CUSTOM needs a line. Other modes accept an empty list.
                if (mode == TransportMode.CUSTOM && lines.isEmpty()) {
                    parsed = new ValuePair(null, invalidSettings("Custom mode needs at least one bridge line"));
                    break validate;
                }

                Object paddingValue = msg.opt("reducedPadding");
                boolean reducedPadding;
                // As with customBridges, JSON null counts as absent. Strings such as "true" are
                // rejected, not converted.
                if (paddingValue != null && !paddingValue.equals(JSONObject.NULL)) {
                    if (!(paddingValue instanceof Boolean)) {
                        parsed = new ValuePair(null, invalidSettings(
                                "reducedPadding must be true or false"));
                        break validate;
                    }
                    reducedPadding = (Boolean) paddingValue;
                } else {
                    // Without an explicit value, fall back to the stored configuration.
                    EntryList entries = ListenerRegistry.loadEntries(context);
                    SettingsStore cached = ListenerRegistry.settingsStore;
                    // A new SettingsStore with kind 2 is built only when ListenerRegistry has none
                    // cached. The same choice is made again before saving.
                    reducedPadding = entries.applyTo((cached == null
                            ? new SettingsStore(context, (byte) 2) : cached).getSplitConfig()).reducedPadding;
                }

                // Keep the text of each parsed bridge line.
                ArrayList bridges = new ArrayList(CollectionUtils.sizeOrDefault(lines, 10));
                for (int index = 0, size = lines.size(); index < size; index++) {
                    bridges.add(((BridgeLine) lines.get(index)).line);
                }
                // Only the mode, the bridge texts and the padding flag go into TorSettings.
                parsed = new ValuePair(new TorSettings(mode, bridges, reducedPadding), null);
            } else {
                if (!(result instanceof InvalidLines)) {
                    throw new UnknownRequestException();
                }
                parsed = new ValuePair(null, invalidSettings(((InvalidLines) result).message));
            }
        }

        // The block sets exactly one half of the pair. The generic message covers a pair with
        // neither half set.
        TorSettings settings = (TorSettings) parsed.first;
        ErrorDetail error = (ErrorDetail) parsed.second;
        if (settings == null) {
            rejectWith(id, error == null ? invalidSettings("invalid settings") : error);
            return;
        }
        // On success no response is written here; onSaved carries the id.
        JsonNullTask onSaved = new JsonNullTask(this, id, (byte) 1);
        SettingsStore cached = ListenerRegistry.settingsStore;
        SettingsStore settingsStore = cached == null ? new SettingsStore(context, (byte) 2) : cached;
        // The save runs on ListenerRegistry's work handler, and onSaved is passed along with the
        // settings so the reply follows the save.
        ListenerRegistry.workHandler()
                .post(new TorTaskRunner(settingsStore, settings, onSaved, (byte) 4));
    }

    /**
     * Checks url, method, headers, body, update-manifest headers and timeout in that order, and
     * reports only the first error. A valid request is queued on the FetchClient executor, and
     * settle answers the id.
     */
    public final void openRequest(String id, JSONObject msg) {
        // Read once and compared by identity with each target's kind further down.
        AllowedKind updateKind = AllowedKind.UPDATE;
        Object urlValue = msg.opt("url");
        String url = urlValue instanceof String ? (String) urlValue : null;
        ValuePair parsed;
        // The same labeled-block pattern as configure: every path inside assigns parsed exactly
        // once before leaving it.
        validate:
        {
            if (url == null) {
                parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                        "url must be a string"));
                break validate;
            }
            // Only URLs that UrlValidator returns as AllowedHost pass. Every other verdict gets
            // the same blocked_url error.
            AllowedEntry verdict = UrlValidator.parseUrl(url, false);
            if (!(verdict instanceof AllowedHost)) {
                parsed = new ValuePair(null, new ErrorDetail("blocked_url", "SecurityError",
                        "URL not allowed: only http://<v3 onion>.onion"));
                break validate;
            }

            Object methodValue = msg.opt("method");
            String method;
            if (methodValue != null && !methodValue.equals(JSONObject.NULL)) {
                if (!(methodValue instanceof String)) {
                    parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                            "method must be a string"));
                    break validate;
                }
                // Locale.ROOT makes "post" become "POST" the same way on every device locale.
                // Missing or JSON null means GET.
                method = ((String) methodValue).toUpperCase(Locale.ROOT);
            } else {
                method = "GET";
            }
            // The check runs after upper-casing, so "get" and "Post" pass, while "PUT" and an
            // empty string fail.
            if (!ALLOWED_METHODS.contains(method)) {
                parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                        "method must be GET or POST"));
                break validate;
            }

            // The instanceof check above guarantees this cast succeeds.
            AllowedHost target = (AllowedHost) verdict;
            AllowedKind kind = target.kind;
            // Requests to the update manifest are read-only.
            if (kind == updateKind && !method.equals("GET")) {
                parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                        "only GET is allowed for the update manifest"));
                break validate;
            }

            // Any valid header name is allowed except those the client owns.
            ArrayList headers = new ArrayList();
            Object headersValue = msg.opt("headers");
            if (headersValue != null && !headersValue.equals(JSONObject.NULL)) {
                if (!(headersValue instanceof JSONObject)) {
                    parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                            "headers must be an object"));
                    break validate;
                }
                JSONObject headerObject = (JSONObject) headersValue;
                // More than 32 names are refused before any single header is checked.
                if (headerObject.length() > 32) {
                    parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                            "too many headers"));
                    break validate;
                }
                HashSet<String> seen = new HashSet<>();
                // Headers are checked in the order keys() returns them, so the first failing
                // header decides the error.
                Iterator<String> names = headerObject.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    Object rawValue = headerObject.opt(name);
                    String value = rawValue instanceof String ? (String) rawValue : null;
                    // The value type is checked before the name, so a bad value is reported even
                    // when the name is also bad.
                    if (value == null) {
                        parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                                "header values must be strings"));
                        break validate;
                    }
                    if (!HEADER_NAME_PATTERN.matches(name)) {
                        parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                                "invalid header name"));
                        break validate;
                    }

                    // Header names are compared in lower case. The forbidden list and the proxy-
                    // and sec- prefixes therefore match any capitalisation.
                    String lowerName = name.toLowerCase(Locale.ROOT);
                    // A forbidden name, or one with a proxy- or sec- prefix, skips this branch and
                    // reaches the "header not allowed" error below.
                    if (!FORBIDDEN_HEADERS.contains(lowerName)
                            && !StringUtils.startsWith(lowerName, false, "proxy-")
                            && !StringUtils.startsWith(lowerName, false, "sec-")) {
                        // JSON keys are case-sensitive, so "Accept" and "accept" can both arrive.
                        // The lower-case set rejects the second one.
                        if (!seen.add(lowerName)) {
                            parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                                    "duplicate header"));
                            break validate;
                        }
                        // Length counts UTF-16 characters. A value over 1024 characters, or
                        // containing anything outside space to tilde, fails, and an empty value
                        // passes.
                        if (value.length() <= 1024 && HEADER_VALUE_PATTERN.matches(value)) {
                            // The header keeps the caller's original capitalisation. Only the
                            // checks use the lower-case form.
                            headers.add(new ValuePair(name, value));
                            continue;
                        }
                        parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                                "invalid header value"));
                        break validate;
                    }

                    // The message names the lower-cased form, so "Sec-Fetch-Mode" is reported as
                    // "header not allowed: sec-fetch-mode".
                    parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                            "header not allowed: ".concat(lowerName)));
                    break validate;
                }
            }

            Object bodyValue = msg.opt("body");
            byte[] bodyBytes;
            if (bodyValue != null && !bodyValue.equals(JSONObject.NULL)) {
                if (!(bodyValue instanceof String)) {
                    parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                            "body must be a string or null"));
                    break validate;
                }
                // The size limit applies to UTF-8 bytes, not characters. For example, 400,000
                // three-byte characters make 1.2 MB and fail the 1,048,576-byte cap.
                bodyBytes = ((String) bodyValue).getBytes(CharsetHolder.charset);
            } else {
                bodyBytes = null;
            }

            // 1,048,576 bytes is exactly 1024 KiB, as the message says. A body of exactly that
            // size passes.
            if (bodyBytes != null && bodyBytes.length > 1048576) {
                parsed = new ValuePair(null, new ErrorDetail("too_large", "RangeError",
                        "request body larger than 1024 KiB"));
                break validate;
            }
            // A GET with an empty-string body passes here and is sent with no body.
            if (method.equals("GET") && bodyBytes != null && bodyBytes.length != 0) {
                parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                        "GET requests cannot have a body"));
                break validate;
            }

            // The update manifest may only carry an Accept header.
            if (kind == updateKind && !headers.isEmpty()) {
                for (int index = 0, size = headers.size(); index < size; index++) {
                    // Compared case-insensitively, so "ACCEPT" also counts as Accept.
                    String lower = ((String) ((ValuePair) headers.get(index)).first).toLowerCase(Locale.ROOT);
                    // This runs after the general header loop, so a forbidden name on the manifest
                    // reports "header not allowed" before this rule can apply.
                    if (!lower.equals("accept")) {
                        parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                                "header not allowed for the update manifest"));
                        break validate;
                    }
                }
            }

            Object timeoutValue = msg.opt("timeoutMs");
            // The default is 60 s. NaN, zero and negative values keep the default. Other values
            // are clamped: 500 becomes 1000, 300000 becomes 120000, and infinity becomes 120000.
            long timeoutMs = 60000L;
            if (timeoutValue != null && !timeoutValue.equals(JSONObject.NULL)) {
                // A numeric string such as "5000" is rejected, not parsed.
                if (!(timeoutValue instanceof Number)) {
                    parsed = new ValuePair(null, new ErrorDetail("bad_request", "TypeError",
                            "timeoutMs must be a number"));
                    break validate;
                }
                double requested = ((Number) timeoutValue).doubleValue();
                if (!Double.isNaN(requested) && !(requested <= 0.0)) {
                    // The cast truncates after clamping, so 1500.7 becomes 1500 ms.
                    timeoutMs = (long) ResourceUtils.clamp(requested, 1000.0, 120000.0);
                }
            }

            byte[] requestBody;
            // GET always sends a null body. POST without a body sends an empty array, so it still
            // carries a body.
            if (method.equals("GET")) {
                requestBody = null;
            } else {
                requestBody = bodyBytes == null ? new byte[0] : bodyBytes;
            }
            // The method is already upper-case, and headers keep the order and capitalisation in
            // which they were accepted.
            RequestSpec request = new RequestSpec(url, target.kind, method, headers, requestBody, timeoutMs);
            parsed = new ValuePair(request, null);
        }

        RequestSpec spec = (RequestSpec) parsed.first;
        ErrorDetail error = (ErrorDetail) parsed.second;
        if (spec == null) {
            rejectWith(id, error == null ? new ErrorDetail("bad_request", "TypeError", "invalid request") : error);
            return;
        }

        PtHolder host = this.host;
        // settle answers this id in every outcome below: when shutting down, when the executor is
        // full, and when the queued fetch finishes.
        CompletionCallback settle = new CompletionCallback(this, id, (byte) 7);
        FetchClient client = (FetchClient) host.slot2;
        // A canceled client answers at once instead of queuing work.
        if (client.canceled) {
            ErrorDetail e = new ErrorDetail("network", "NetworkError", "shutting down");
            // The early failure is passed through settle as an ErrorResult, so it is answered the
            // same way as a failed fetch.
            settle.complete(new ErrorResult(e));
            return;
        }
        // execute throws RejectedExecutionException when the executor refuses the task, and that
        // becomes a "busy" answer instead of escaping.
        try {
            client.executor.execute(new TorTaskRunner(settle, client, spec, (byte) 3));
        } catch (RejectedExecutionException rejected) {
            ErrorDetail e =
                    new ErrorDetail("busy", "NetworkError", "too many requests in flight");
            settle.complete(new ErrorResult(e));
        }
    }

    /**
     * Always answers ok with JSON null. sanitize cleans the title and body before they are handed
     * to a task.
     */
    public final void showNotification(String id, JSONObject msg) {
        Object titleValue = msg.opt("title");
        // A missing or non-string title or body becomes "". Title is capped at 100 characters and
        // body at 500.
        String title = sanitize(100, (titleValue instanceof String ?
                (String) titleValue : null));

        Object bodyValue = msg.opt("body");
        String body = sanitize(500, (bodyValue instanceof String ?
                (String) bodyValue : null));

        // The notification task is posted to the Handler in slot3, not run on the calling thread.
        PtHolder host = this.host;
        ((Handler) host.slot3).post(new TorTaskRunner(host, title, body, (byte) 1));

        // The reply goes out as soon as the task is posted. It does not wait for the notification
        // to be shown.
        respondOk(JSONObject.NULL, id);
    }

    public final void openExternalLink(String id, JSONObject msg) throws JSONException {
        Object urlValue = msg.opt("url");
        String url = (urlValue instanceof String ? (String) urlValue : null);
        check:
        {
            // Null and any URL longer than 2048 characters fall through to the error reply.
            if (url != null && url.length() <= 2048) {
                for (int i = 0; i < url.length(); i++) {
                    char value = url.charAt(i);
                    // A single whitespace character, control character or backslash anywhere
                    // rejects the URL before the pattern runs.
                    if (BooleanUtils.isWhitespace(value) || Character.isISOControl(value) || value == '\\') {
                        break check;
                    }
                }

                // https only. The host may use letters, digits, dots and hyphens, with an optional
                // port of up to five digits.
                Pattern pattern = Pattern.compile("^https://[A-Za-z0-9.-]+(:[0-9]{1,5})?(/.*)?$");

                // The '@' check covers the whole string, including path and query.
                if (pattern.matcher(url).matches() && !StringExtensions.contains(url, '@')) {
                    ((Handler) this.host.slot3).post(new DispatchTask(url, (byte) 0));
                    respondOk(JSONObject.NULL, id);
                    return;
                }
            }
        }

        // Every rejection gets this one message, whatever the cause.
        JSONObject error = new JSONObject().put("code", "bad_request").put("name", "TypeError").put("message", "only https:// links can be opened");

        // The failure frame is built inline instead of through rejectWith, with the same fields
        // rejectWith would write.
        JSONObject frame = new JSONObject().put("t", "res").put("id", id).put("ok", false).put("error", error);

        String encoded = BooleanUtils.toJsonString(frame);
        transport.apply(encoded);
    }

    /**
     * Sends a "res" frame with ok false and the error's code, name and message. A JSONException
     * from put is rethrown unchecked.
     */
    public final void rejectWith(String id, ErrorDetail error) {
        // Catching Throwable and passing it to rethrow lets a JSONException escape without a
        // throws clause. A failure inside transport.apply escapes the same way.
        try {
            TextFunction transport = this.transport;

            JSONObject errorJson = new JSONObject()
                    .put("code", error.code)
                    .put("name", error.name)
                    .put("message", error.message);

            JSONObject frame =
                    (new JSONObject())
                            .put("t", "res")
                            .put("id", id)
                            .put("ok", false)
                            .put("error", errorJson);

            transport.apply(BooleanUtils.toJsonString(frame));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Handles the update operations. While updater is null, every op is answered "unknown method".
     */
    public final void dispatch(String id, String op, JSONObject msg) throws JSONException {
        // Read once into a local, so a concurrent change to the field does not affect this call.
        AppUpdater updater = this.updater;
        if (updater == null) {
            JSONObject error = new JSONObject().put("code", "unknown_method").put("name", "TypeError").put("message", "unknown method");

            TextFunction transport = this.transport;

            JSONObject frame = new JSONObject().put("t", "res").put("id", id).put("ok", false).put("error", error);

            String encoded = BooleanUtils.toJsonString(frame);
            transport.apply(encoded);
            return;
        }

        // Both callbacks are built before the switch, even for ops that never use them. settle
        // answers this id, and onProgress is handed to the download and install tasks.
        DownloadCallback onProgress = new DownloadCallback(this, (byte) 2);
        CompletionCallback settle = new CompletionCallback(this, id, (byte) 0);

        // op must not be null, because a switch on a String throws NullPointerException on null.
        switch (op) {
            case "updateDownload": {
                Object value = msg.opt("manifest");
                // A missing or non-string manifest is answered with bad_envelope before any size
                // check.
                String manifest = value instanceof String ? (String) value : null;

                if (manifest == null) {
                    JSONObject error = new JSONObject().put("code", "bad_envelope").put("name", "TypeError").put("message", "update.json must be text");

                    JSONObject frame = new JSONObject().put("t", "res").put("id", id).put("ok", false).put("error", error);

                    transport.apply(BooleanUtils.toJsonString(frame));
                    return;
                }

                // Limits the manifest to 70000 UTF-16 characters.
                if (manifest.length() > 70000) {
                    JSONObject error = new JSONObject().put("code", "too_large").put("name", "RangeError").put("message", "update.json is too large");

                    JSONObject frame = new JSONObject().put("t", "res").put("id", id).put("ok", false).put("error", error);

                    transport.apply(BooleanUtils.toJsonString(frame));
                    return;
                }

                // Checking and setting ready under the updater's monitor lets only one download or
                // install start at a time. A new download also clears any earlier cancel.
                synchronized (updater) {
                    if (updater.ready) {
                        settle.complete(new UpdateFailure("busy", "an update is already in progress"));
                        return;
                    }
                    updater.ready = true;
                    updater.cancelled = false;
                }

                // execute runs outside the synchronized block, so the monitor is held only while
                // the flag is checked and set.
                updater.executor.execute(new PostTask(settle, updater, manifest, onProgress));
                return;
            }

            case "updateOpenInstallSettings": {
                // Install settings are opened by a task on the updater's main handler. The ok
                // reply does not wait for it.
                updater.mainHandler.post(new TargetRunnable(updater, (byte) 3));
                respondOk(JSONObject.NULL, id);
                return;
            }

            case "updateCancel": {
                // Sets the cancel flag and cancels the running call, if any. The pending file is
                // deleted only while no operation holds ready.
                updater.cancelled = true;

                // activeCall is read into a local once, so the null check and cancel act on the
                // same call.
                RealCall call = updater.activeCall;
                if (call != null) {
                    call.cancel();
                }

                if (!updater.ready) {
                    PendingApk pending = updater.pendingApk;
                    if (pending != null) {
                        // The result of delete is not checked, and pendingApk is cleared either
                        // way.
                        pending.file.delete();
                    }

                    updater.pendingApk = null;
                }

                respondOk(JSONObject.NULL, id);
                return;
            }

            case "updateCanInstall":
                // The reply value is a plain boolean.
                respondOk(updater.context.getPackageManager().canRequestPackageInstalls(), id);
                return;

            case "updateInstall": {
                // The file and the permission are checked before the busy flag is taken, so these
                // errors never leave ready set.
                PendingApk install = updater.pendingApk;

                if (install == null) {
                    settle.complete(new UpdateFailure("not_ready", "download the update first"));
                    return;
                }

                if (!updater.context.getPackageManager().canRequestPackageInstalls()) {
                    settle.complete(new UpdateFailure("needs_permission", "Install unknown apps is off for Dorvatia"));
                    return;
                }

                // The same single-operation guard as download. The cancel flag is left as it is.
                synchronized (updater) {
                    if (updater.ready) {
                        settle.complete(new UpdateFailure("busy", "an update is already in progress"));
                        return;
                    }
                    updater.ready = true;
                }

                // The task receives the pending file checked above, not a fresh read of
                // pendingApk.
                updater.executor.execute(new PostTask(updater, install, onProgress, settle, (byte) 0));
                return;
            }

            default:
                break;
        }
    }


    /**
     * In org.json, putting a null value removes the key, so callers pass JSONObject.NULL to keep
     * "value" present.
     */
    public final void respondOk(Object value, String id) {
        // Each call sends exactly one frame with t "res", the id, ok true and the given value.
        try {
            TextFunction transport = this.transport;

            JSONObject frame =
                    (new JSONObject())
                            .put("t", "res")
                            .put("id", id)
                            .put("ok", true)
                            .put("value", value);

            transport.apply(BooleanUtils.toJsonString(frame));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Replaces control and line/paragraph separator characters with spaces,
     * caps the length and trims the result.
     */
    public static String sanitize(int max, String value) {
        // A null input returns "" directly, without building or trimming anything.
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0, n = value.length(); i < n; i++) {
            char c = value.charAt(i);
            // The cap counts characters appended, checked before each one. The trim runs after the
            // cap, so the result can be shorter than max. For example, a 150-character title keeps
            // its first 100 characters.
            if (out.length() >= max) {
                break;
            }
            // U+2028 and U+2029 are line and paragraph separators. Character.isISOControl does not
            // include them.
            if (Character.isISOControl(c) || c == '\u2028' || c == '\u2029') {
                c = ' ';
            }
            out.append(c);
        }
        return TextUtil.trim(out.toString()).toString();
    }

    /**
     * Every configure failure shares code invalid_settings and name TypeError, and only the
     * message differs.
     */
    public static ErrorDetail invalidSettings(String message) {
        return new ErrorDetail("invalid_settings", "TypeError", message);
    }

    /**
     * Sends a success value, with null mapped to JSONObject.NULL, or a BiometricError frame. Any
     * other result subtype throws.
     */
    public final void respondBiometric(String id, BiometricResult result) throws JSONException {
        if (result instanceof BiometricSuccess) {
            Object value = ((BiometricSuccess) result).value;
            if (value == null) {
                value = JSONObject.NULL;
            }
            respondOk(value, id);
            return;
        }
        if (!(result instanceof ErrorInfo)) {
            throw new UnknownRequestException();
        }
        ErrorInfo failure = (ErrorInfo) result;
        String code = failure.code;
        String message = failure.message;
        // Unlike rejectWith, name is fixed to BiometricError, while the code and message come from
        // ErrorInfo.
        JSONObject err = new JSONObject().put("code", code).put("name", "BiometricError").put("message", message);
        JSONObject env = new JSONObject().put("t", "res").put("id", id).put("ok", false).put("error", err);
        String encoded = BooleanUtils.toJsonString(env);
        this.transport.apply(encoded);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
