/*
 * Receives string messages from WebView JavaScript and turns each into one reply frame, sent
 * through dispatcher.transport and keyed by the caller's id. postMessage parses a JSON envelope of
 * id, method and args, rejects bad envelopes, and then routes on method. Some methods answer at
 * once; others post work to ListenerRegistry.workHandler(), to the Handler in host.slot3 or to a
 * daemon thread, and a callback object holding the dispatcher and id replies later. Screen-off
 * state is read and written while holding the components object's lock. Every failure after the id
 * is known is reported as an ok:false frame carrying code, name and message.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.Arrays;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsBridge {
    public final BridgeDispatcher dispatcher;

    /**
     * One dispatcher is built and shared by every call; updater is assigned after construction
     * rather than passed to the constructor.
     */
    public JsBridge(PtHolder host, TextFunction transport, AppUpdater updater, SaveFileHandler store) {
        BridgeDispatcher dispatcher = new BridgeDispatcher(host, store, transport);
        dispatcher.updater = updater;
        this.dispatcher = dispatcher;
    }

    /**
     * Replies never come back as a return value. Input that fails before a valid id is known is
     * dropped silently, because a reply frame needs an id.
     */
    @JavascriptInterface
    public final void postMessage(String raw) throws JSONException {
        BridgeDispatcher dispatcher = this.dispatcher;
        // Ignore missing or oversized messages.
        if (raw == null || raw.length() > 4_194_304) return;
        JSONObject envelope;
        try {
            // nextValue reads only the first JSON value. An array, string or number at the top
            // level is not an object, so the message is ignored.
            Object parsed = new JSONTokener(raw).nextValue();
            envelope = parsed instanceof JSONObject ? (JSONObject) parsed : null;
            if (envelope == null) {
                return;
            }
        } catch (JSONException notJson) {
            return;
        }

        Object idValue = envelope.opt("id");
        String id = idValue instanceof String ? (String) idValue : null;
        // The id has to be a string that matches ID_PATTERN; for example, a numeric id is dropped
        // without any reply.
        if (id == null || !(BridgeDispatcher.ID_PATTERN.matches(id))) {
            return;
        }

        Object methodValue = envelope.opt("method");
        // A missing or non-string method leaves method null, and the switch below then treats it
        // as an empty string.
        String method = methodValue instanceof String ? (String) methodValue : null;

        // Missing or JSON-null "args" count as an empty object; any other non-object value is rejected.
        JSONObject args;
        Object argsValue = envelope.opt("args");
        // opt returns null when the key is absent and JSONObject.NULL when it is an explicit JSON
        // null, so both checks are needed.
        if (argsValue == null || argsValue.equals(JSONObject.NULL)) {
            args = new JSONObject();
        } else if (argsValue instanceof JSONObject) {
            args = (JSONObject) argsValue;
        } else {
            // The error frame has the shape {t:"res", id, ok:false, error:{code, name, message}},
            // and every rejection below reuses it.
            JSONObject err = new JSONObject().put("code", "bad_request").put("name", "TypeError")
                    .put("message", "args must be an object");
            dispatcher.transport.apply(BridgeFrames.toText(new JSONObject().put("t", "res").put("id", id)
                    .put("ok", false).put("error", err)));
            return;
        }

        try {
            // A null method becomes "", which matches no case and falls through to the default
            // branch.
            switch (method != null ? method : "") {
                case "torStatus":
                    dispatcher.respondOk(BridgeFrames.statusOf(ListenerRegistry.state), id);
                    break;
                case "fetch":
                    dispatcher.openRequest(id, args);
                    break;
                case "setTorSettings":
                    dispatcher.configure(id, args);
                    break;
                case "getTorSettings": {
                    PtHolder host = dispatcher.host;
                    Context context = (Context) host.slot1;
                    EntryList config = ListenerRegistry.loadEntries(context);
                    SettingsStore settingsStore = ListenerRegistry.settingsStore;
                    // When the registry holds no SettingsStore, a new one is built with tag 2. The
                    // stored entries are applied over its split config, and the entries that are
                    // currently active are sent alongside it.
                    dispatcher.respondOk(BridgeFrames.configToJsonWithToken(
                            config.applyTo((settingsStore == null ? new SettingsStore(context, (byte) 2) : settingsStore)
                                    .getSplitConfig()),
                            dispatcher.host.collectActiveEntries()), id);
                    break;
                }
                case "torRefresh": {
                    // Both torRefresh and torReconnect post work to the registry's work handler
                    // and return right away; the CompletionCallback, with tags 1 and 2, sends the
                    // reply later.
                    CompletionCallback callback = new CompletionCallback(dispatcher, id, (byte) 1);
                    ListenerRegistry.workHandler().post(new TargetRunnable(callback, (byte) 13));
                    break;
                }
                case "torReconnect": {
                    CompletionCallback callback = new CompletionCallback(dispatcher, id, (byte) 2);
                    ListenerRegistry.workHandler().post(new TargetRunnable(callback, (byte) 14));
                    break;
                }
                case "notify":
                    dispatcher.showNotification(id, args);
                    break;
                case "setBadge": {
                    Object countValue = args.opt("count");
                    Number number = countValue instanceof Number ? (Number) countValue : null;
                    Double count = number != null ? number.doubleValue() : null;
                    // The range check from 0 to 1,000,000 runs only when count is a number other
                    // than NaN. A missing or non-numeric count skips it, and the reply is null in
                    // either case.
                    if (count != null && !Double.isNaN(count)) DoubleArithmetic.requireConvertible(count, 0.0, 1.0E6);
                    dispatcher.respondOk(JSONObject.NULL, id);
                    break;
                }
                case "wipeAll": {
                    PtHolder host = dispatcher.host;
                    JsonNullTask reply = new JsonNullTask(dispatcher, id, (byte) 0);
                    ((Handler) host.slot3).post(new BackgroundTask(host, reply, (byte) 5));
                    break;
                }
                case "getScreenOff": {
                    PtHolder host = dispatcher.host;
                    RequestBuilder components = ServiceLocator.INSTANCE.getComponents((Context) host.slot1);
                    ScreenMode mode;
                    long pending;
                    // Mode and pending are read under the components lock so that both come from
                    // the same state.
                    synchronized (components) {
                        ScreenOffState state = ((SettingsStore) components.settingsStore).getSyncState();
                        mode = state.mode;
                        pending = state.pending;
                    }
                    dispatcher.respondOk(new JSONObject().put("mode", mode.name).put("pending", pending), id);
                    break;
                }
                case "setScreenOffMode": {
                    Object modeValue = args.opt("mode");
                    String modeName = modeValue instanceof String ? (String) modeValue : null;
                    // The lookup matches exact names. A missing or unknown mode gets an error
                    // whose message lists every name in ScreenMode.VALUES.
                    ScreenMode mode = ScreenOffModeAdapter.findScreenOffModeByName(modeName);
                    if (mode == null) {
                        String message = "mode must be one of "
                                .concat(CollectionUtils.joinToString(ScreenMode.VALUES, null, new ValueFormatter((byte) 2), 31));
                        JSONObject err = new JSONObject().put("code", "bad_request").put("name", "TypeError")
                                .put("message", message);
                        dispatcher.transport.apply(BridgeFrames.toText(new JSONObject().put("t", "res").put("id", id)
                                .put("ok", false).put("error", err)));
                        break;
                    }
                    PtHolder host = dispatcher.host;
                    RequestBuilder components = ServiceLocator.INSTANCE.getComponents((Context) host.slot1);
                    synchronized (components) {
                        ScreenOffState cur = ((SettingsStore) components.settingsStore).getSyncState();
                        // The state is written only when the mode changes, so setting the current
                        // mode again leaves the stored state, including pending, untouched.
                        if (cur.mode != mode) {
                            ((SettingsStore) components.settingsStore).setSyncState(ScreenOffState.copy(cur, mode, 0L, 0L, 6));
                        }
                    }
                    dispatcher.respondOk(JSONObject.NULL, id);
                    break;
                }
                case "screenOffListen":
                    // No args are read here; this case only sets the static flag and replies.
                    ServiceLocator.initialized = true;
                    dispatcher.respondOk(JSONObject.NULL, id);
                    break;
                case "clearScreenOffPending": {
                    Object tokenValue = args.opt("token");
                    Number number = tokenValue instanceof Number ? (Number) tokenValue : null;
                    Double tokenNumber = number != null ? number.doubleValue() : null;
                    // The token must be a whole number from 1 to 9,007,199,254,740,991, which is
                    // JavaScript's Number.MAX_SAFE_INTEGER. For example, 3.5 fails the floor test,
                    // 0 fails the lower bound, and a string fails the Number check.
                    if (tokenNumber == null || Double.isNaN(tokenNumber) || tokenNumber < 1.0 || tokenNumber > 9_007_199_254_740_991.0 || Math.floor(tokenNumber) != tokenNumber) {
                        JSONObject err = new JSONObject().put("code", "bad_request").put("name", "TypeError")
                                .put("message", "token must be a positive integer");
                        dispatcher.transport.apply(BridgeFrames.toText(new JSONObject().put("t", "res").put("id", id)
                                .put("ok", false).put("error", err)));
                        break;
                    }
                    PtHolder host = dispatcher.host;
                    // The cast is exact because the value is whole and no larger than 2^53−1.
                    long token = (long) (double) tokenNumber;
                    RequestBuilder components = ServiceLocator.INSTANCE.getComponents((Context) host.slot1);
                    synchronized (components) {
                        ScreenOffState cur = ((SettingsStore) components.settingsStore).getSyncState();
                        // Pending is cleared only when it equals the token, so a stale token
                        // changes nothing yet still gets an ok reply.
                        if (token > 0L && cur.pending == token) {
                            ((SettingsStore) components.settingsStore).setSyncState(ScreenOffState.copy(cur, null, 0L, 0L, 5));
                        }
                    }
                    dispatcher.respondOk(JSONObject.NULL, id);
                    break;
                }
                case "biometricStatus": {
                    BiometricStatus status = ((BiometricVault) ((LazyValue) dispatcher.host.slot5).get())
                            .getBiometricStatus();
                    // kind is always "fingerprint", and reason is added only when the status has
                    // one.
                    JSONObject msg = new JSONObject().put("available", status.available).put("enabled", status.enabled).put("kind", "fingerprint");
                    String reason = status.reason;
                    if (reason != null) msg.put("reason", reason);
                    dispatcher.respondOk(msg, id);
                    break;
                }
                case "biometricEnable": {
                    Object keyValue = args.opt("key");
                    String key = keyValue instanceof String ? (String) keyValue : null;
                    byte[] keyBytes = null;
                    // Accept only a 32-byte key in canonical unpadded base64url form; wipe anything else.
                    decode: {
                        // Canonical form is enforced by decoding and then re-encoding. A 32-byte
                        // key is 43 characters, since 43×6 = 258 bits covers 256. A padded string,
                        // or one whose unused trailing bits are non-zero, re-encodes differently
                        // and is rejected. Rejected decoded bytes are zeroed before they are
                        // dropped.
                        if (key != null && VaultKeys.KEY_PATTERN.matches(key)) {
                            byte[] decoded;
                            try {
                                decoded = Base64.getUrlDecoder().decode(key);
                            } catch (IllegalArgumentException e) {
                                break decode;
                            }
                            if (decoded.length == 32) {
                                String reencoded = Base64.getUrlEncoder().withoutPadding().encodeToString(decoded);
                                if (reencoded.equals(key)) {
                                    keyBytes = decoded;
                                } else {
                                    Arrays.fill(decoded, 0, decoded.length, (byte) 0);
                                }
                            } else {
                                Arrays.fill(decoded, 0, decoded.length, (byte) 0);
                            }
                        }
                    }
                    if (keyBytes == null) {
                        JSONObject err = new JSONObject().put("code", "failed").put("name", "BiometricError")
                                .put("message", "The vault key must be 32 bytes, base64url without padding");
                        dispatcher.transport.apply(BridgeFrames.toText(new JSONObject().put("t", "res").put("id", id)
                                .put("ok", false).put("error", err)));
                        break;
                    }
                    PtHolder host = dispatcher.host;
                    CompletionCallback callback = new CompletionCallback(dispatcher, id, (byte) 4);
                    // The key bytes are handed to both CallbackAction and the enroller; this
                    // method does not zero them on the success path.
                    CallbackAction onDone = new CallbackAction(keyBytes, callback, (byte) 2);
                    BiometricKeyEnroller enable = new BiometricKeyEnroller(host, keyBytes);
                    ((Handler) host.slot3).post(new TorTaskRunner(host, onDone, enable, (byte) 0));
                    break;
                }
                case "biometricUnlock": {
                    PtHolder host = dispatcher.host;
                    CompletionCallback callback = new CompletionCallback(dispatcher, id, (byte) 5);
                    // Unlock and disable also run on the slot3 Handler and reply through
                    // CompletionCallback tags 5 and 6.
                    VaultUnlockFunction unlock = new VaultUnlockFunction(host, (byte) 0);
                    ((Handler) host.slot3).post(new TorTaskRunner(host, callback, unlock, (byte) 0));
                    break;
                }
                case "biometricDisable": {
                    PtHolder host = dispatcher.host;
                    CompletionCallback callback = new CompletionCallback(dispatcher, id, (byte) 6);
                    ((Handler) host.slot3).post(new BackgroundTask(host, callback, (byte) 6));
                    break;
                }
                case "updateInstall":
                case "updateDownload":
                case "updateCanInstall":
                case "updateOpenInstallSettings":
                case "updateCancel":
                    // Every update* method goes to one dispatcher entry point, which receives the
                    // method name and branches on it.
                    dispatcher.dispatch(id, method, args);
                    break;
                case "restartApp": {
                    // The ok reply is sent first, and the restart task is posted with a 300 ms
                    // delay after it.
                    dispatcher.respondOk(JSONObject.NULL, id);
                    PtHolder host = dispatcher.host;
                    ((Handler) host.slot3).postDelayed(new TargetRunnable(host, (byte) 2), 300L);
                    break;
                }
                case "diagnostics": {
                    CompletionCallback callback = new CompletionCallback(dispatcher, id, (byte) 3);
                    // The diagnostics thread is a daemon thread, so it does not keep the process
                    // alive.
                    Thread thread = new Thread(new TargetRunnable(callback, (byte) 1), "diagnostics");
                    thread.setDaemon(true);
                    thread.start();
                    break;
                }
                case "openExternal":
                    dispatcher.openExternalLink(id, args);
                    break;
                default:
                    // Allowlisted methods go to the channel; anything else is offered to the storage handler.
                    if (CollectionUtils.contains(BridgeHandler.allowedMethods, method)) {
                        dispatcher.channel.invoke(id, method, args);
                    } else if (!dispatcher.store.handleCommand(id, method, args,
                            new BridgeAnswerFunction(2, dispatcher, BridgeDispatcher.class, "ok",
                                    "ok(Ljava/lang/String;Ljava/lang/Object;)V", (byte) 2),
                            new BridgeAnswerFunction(2, dispatcher, BridgeDispatcher.class, "fail",
                                    "fail(Ljava/lang/String;Lapp/dorvatia/BridgeError;)V", (byte) 3))) {
                        JSONObject err = new JSONObject().put("code", "unknown_method").put("name", "TypeError").put("message", "unknown method");
                        dispatcher.transport.apply(BridgeFrames.toText(new JSONObject().put("t", "res").put("id", id)
                                .put("ok", false).put("error", err)));
                    }
            }
        } catch (Exception e) {
            JSONObject err = new JSONObject().put("code", "internal").put("name", "Error").put("message", "internal error");
            dispatcher.transport.apply(BridgeFrames.toText(new JSONObject().put("t", "res").put("id", id)
                    .put("ok", false).put("error", err)));
        }
    }
}
