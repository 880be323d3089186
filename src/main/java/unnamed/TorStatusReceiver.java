package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dorvatia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two broadcast sources chosen by type: 0 handles screen-off, any other value handles Tor
 * service broadcasts.
 */
public final class TorStatusReceiver extends BroadcastReceiver {
    // 0 handles screen-off broadcasts, anything else handles Tor service broadcasts
    public final byte type;

    public TorStatusReceiver(byte type) {
        this.type = type;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        try {
            switch (type) {
                case 0:
                    // The getClass() calls throw NullPointerException on a null context or intent
                    // before any work is done.
                    context.getClass();
                    intent.getClass();
                    if (BooleanUtils.equal(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
                        RequestBuilder componentsVar = ServiceLocator.INSTANCE.getComponents(context);
                        String jSONObject = null;
                        // Reading and updating the sync state happen under the components lock.
                        // The JSON is only sent after the lock is released.
                        synchronized (componentsVar) {
                            SettingsStore settingsStoreVar = (SettingsStore) componentsVar.settingsStore;
                            ScreenOffState jobScreenOffState = settingsStoreVar.getSyncState();
                            // OFF mode sends nothing and leaves the state untouched.
                            if (jobScreenOffState.mode == ScreenMode.OFF) {
                                return;
                            }
                            // Only CLEAR_READ and CLEAR_ALL take the branch that saves a new
                            // sequenced state. Every other mode reports the current state as it
                            // is.
                            int isRemote = (jobScreenOffState.mode == ScreenMode.CLEAR_READ || jobScreenOffState.mode == ScreenMode.CLEAR_ALL) ? 1 : 0;
                            if (isRemote == 0) {
                                // While the request tracker is inactive, the switch supplier runs
                                // instead and no event is sent.
                                if (!((Boolean) ((RequestTracker) componentsVar.requestTracker).isActive())) {
                                    ((SwitchSupplier) componentsVar.switchSupplier).get();
                                    return;
                                }
                                PatternRegex idRegexVar = BridgeDispatcher.ID_PATTERN;
                                ScreenMode screenModeVar = jobScreenOffState.mode;
                                long j = jobScreenOffState.pending;
                                // Event shape: {"t":"screenoff","event":{"mode":<mode
                                // value>,"pending":<pending>}}.
                                JSONObject json = new JSONObject().put("t", "screenoff");
                                JSONObject put = new JSONObject().put("mode", screenModeVar.value).put("pending", j);
                                put.getClass();
                                JSONObject put2 = json.put("event", put);
                                put2.getClass();
                                jSONObject = BooleanUtils.toJsonString(put2);
                                ((TimedWaitFunction) componentsVar.waitFunction).invoke(5000L, new SwitchSupplier(componentsVar, (byte) 10));
                            } else {
                                // The copy takes seq + 1 in both sequence arguments (seq 7 gives
                                // 8, 8). It is stored before the JSON is built, so the event
                                // reports the saved copy.
                                ScreenOffState jobScreenOffState2 = ScreenOffState.copy(jobScreenOffState, null, jobScreenOffState.seq + 1, jobScreenOffState.seq + 1, 1);
                                settingsStoreVar.setSyncState(jobScreenOffState2);
                                PatternRegex idRegexVar2 = BridgeDispatcher.ID_PATTERN;
                                ScreenMode screenModeVar2 = jobScreenOffState2.mode;
                                long j2 = jobScreenOffState2.pending;
                                JSONObject json2 = new JSONObject().put("t", "screenoff");
                                JSONObject put3 = new JSONObject().put("mode", screenModeVar2.value).put("pending", j2);
                                put3.getClass();
                                JSONObject put4 = json2.put("event", put3);
                                put4.getClass();
                                jSONObject = BooleanUtils.toJsonString(put4);
                            }
                        }
                        ((ByteCallback) componentsVar.byteCallback).send(jSONObject);
                        return;
                    }
                    return;
                default:
                    context.getClass();
                    intent.getClass();
                    // Only broadcasts whose service package extra equals this app's package are
                    // handled. All others return without effect.
                    if (BooleanUtils.equal(intent.getStringExtra("org.torproject.android.intent.extra.SERVICE_PACKAGE_NAME"), context.getPackageName())) {
                        String action = intent.getAction();
                        if (action != null) {
                            // The hash only preselects a case. equals() confirms the action, so a
                            // colliding string is still ignored.
                            switch (action.hashCode()) {
                                case -1778204543:
                                    // Errors are not shown while ListenerRegistry.disabled is set.
                                    if (action.equals("org.torproject.android.intent.action.ERROR") && !ListenerRegistry.stopping) {
                                        String stringExtra = intent.getStringExtra("android.intent.extra.TEXT");
                                        String str = null;
                                        if (stringExtra != null) {
                                            // The error text is trimmed and then cut with
                                            // StringUtils.truncate at a limit of 160.
                                            String obj = TextUtil.trim(stringExtra).toString();
                                            if (obj != null) {
                                                str = StringUtils.truncate(160, obj);
                                            }
                                        }
                                        ListenerRegistry listenerRegistry = ListenerRegistry.INSTANCE;
                                        String string = context.getString(R.string.tor_failed);
                                        String concatThree = "";
                                        if (str != null) {
                                            // An empty detail adds no suffix, so the message is
                                            // the tor_failed text alone. Otherwise " (detail)" is
                                            // appended.
                                            if (str.length() <= 0) {
                                                str = null;
                                            }
                                            if (str != null) {
                                                concatThree = ResourceCloser.concatThree(" (", str, ")");
                                            }
                                        }
                                        ListenerRegistry.reportError(listenerRegistry, string + concatThree, null, 2);
                                        return;
                                    }
                                    return;
                                case 1112387705:
                                    if (action.equals("org.torproject.android.intent.action.STATUS")) {
                                        String stringExtra2 = intent.getStringExtra("org.torproject.android.intent.extra.STATUS");
                                        // The stopped notice needs all three conditions: registry
                                        // not disabled, status STOPPING or OFF, and
                                        // ListenerRegistry.enabled. Any other status is ignored.
                                        if (!ListenerRegistry.stopping && ((BooleanUtils.equal(stringExtra2, "STOPPING") || BooleanUtils.equal(stringExtra2, "OFF")) && ListenerRegistry.started)) {
                                            ListenerRegistry listenerRegistry2 = ListenerRegistry.INSTANCE;
                                            ListenerRegistry.reportError(listenerRegistry2, context.getString(R.string.tor_stopped), null, 2);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
            }
        } catch (JSONException e) {
            // The JSONException leaves unchanged as an unchecked throw, so onReceive needs no
            // throws clause.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates. The
        // declared return value is never produced.
        throw (T) thrown;
    }
}
