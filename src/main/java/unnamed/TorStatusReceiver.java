/*
 * Receiver whose type picks one of two handlers. The screen-off handler works under the
 * components' lock, where it reads the sync state. In mode OFF it does nothing. In the clear modes
 * it saves an advanced state and builds a frame. In other modes it builds a frame only while the
 * request tracker is active, and then also schedules a 5000 ms wait. The frame is sent through
 * byteCallback after the lock is released. The Tor handler accepts only broadcasts naming this
 * app's package. It reports ERROR text and a stopped STATUS through ListenerRegistry.
 * JSONException is rethrown unchecked.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dorvatia.R;

import org.json.JSONException;
import org.json.JSONObject;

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
                    // A null context or intent throws NullPointerException here.
                    context.getClass();
                    intent.getClass();
                    if (BooleanUtils.equal(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
                        RequestBuilder components = ServiceLocator.INSTANCE.getComponents(context);
                        String frame = null;
                        // State is read, updated and turned into a frame under one lock, so
                        // concurrent screen-off events see consistent sequence numbers.
                        synchronized (components) {
                            SettingsStore settingsStore = (SettingsStore) components.settingsStore;
                            ScreenOffState state = settingsStore.getSyncState();
                            if (state.mode == ScreenMode.OFF) {
                                return;
                            }
                            // clears is 1 only for CLEAR_READ and CLEAR_ALL.
                            int clears = (state.mode == ScreenMode.CLEAR_READ || state.mode == ScreenMode.CLEAR_ALL) ? 1 : 0;
                            if (clears == 0) {
                                // When the tracker is inactive, only switchSupplier.get() runs and
                                // no frame is sent.
                                if (!((Boolean) ((RequestTracker) components.requestTracker).isActive())) {
                                    ((SwitchSupplier) components.switchSupplier).get();
                                    return;
                                }
                                ScreenMode mode = state.mode;
                                long pending = state.pending;
                                // The frame has the shape
                                // {"t":"screenoff","event":{"mode":...,"pending":...}}. Once it is
                                // built, a 5000 ms wait is queued with a SwitchSupplier.
                                JSONObject json = new JSONObject().put("t", "screenoff");
                                JSONObject event = new JSONObject().put("mode", mode.value).put("pending", pending);
                                event.getClass();
                                JSONObject withEvent = json.put("event", event);
                                withEvent.getClass();
                                frame = BooleanUtils.toJsonString(withEvent);
                                ((TimedWaitFunction) components.waitFunction).invoke(5000L, new SwitchSupplier(components, (byte) 10));
                            } else {
                                // Both sequence-derived arguments are seq + 1, so seq 4 gives 5.
                                // The copy is saved before the frame is built, so the frame
                                // reports the saved state's mode and pending.
                                ScreenOffState savedState = ScreenOffState.copy(state, null, state.seq + 1, state.seq + 1, 1);
                                settingsStore.setSyncState(savedState);
                                ScreenMode mode = savedState.mode;
                                long pending = savedState.pending;
                                JSONObject json = new JSONObject().put("t", "screenoff");
                                JSONObject event = new JSONObject().put("mode", mode.value).put("pending", pending);
                                event.getClass();
                                JSONObject withEvent = json.put("event", event);
                                withEvent.getClass();
                                frame = BooleanUtils.toJsonString(withEvent);
                            }
                        }
                        ((ByteCallback) components.byteCallback).send(frame);
                        return;
                    }
                    return;
                default:
                    context.getClass();
                    intent.getClass();
                    // Broadcasts whose service-package extra does not equal this app's package are
                    // ignored.
                    if (BooleanUtils.equal(intent.getStringExtra("org.torproject.android.intent.extra.SERVICE_PACKAGE_NAME"), context.getPackageName())) {
                        String action = intent.getAction();
                        if (action != null) {
                            // The hash picks a candidate action, and equals then confirms it,
                            // because different strings can share a hash.
                            switch (action.hashCode()) {
                                case -1778204543:
                                    // Errors are not shown while ListenerRegistry.stopping is set.
                                    if (action.equals("org.torproject.android.intent.action.ERROR") && !ListenerRegistry.stopping) {
                                        String errorText = intent.getStringExtra("android.intent.extra.TEXT");
                                        String detail = null;
                                        if (errorText != null) {
                                            // The trimmed text is passed to StringUtils.truncate
                                            // with 160.
                                            String trimmed = TextUtil.trim(errorText).toString();
                                            if (trimmed != null) {
                                                detail = StringUtils.truncate(160, trimmed);
                                            }
                                        }
                                        String failedText = context.getString(R.string.tor_failed);
                                        String suffix = "";
                                        if (detail != null) {
                                            // An empty detail becomes null, so no empty "()" is
                                            // appended. A detail of "boom" gives the tor_failed
                                            // text followed by " (boom)".
                                            if (detail.length() <= 0) {
                                                detail = null;
                                            }
                                            if (detail != null) {
                                                suffix = ResourceCloser.concatThree(" (", detail, ")");
                                            }
                                        }
                                        ListenerRegistry.reportError(ListenerRegistry.INSTANCE, failedText + suffix, null, 2);
                                        return;
                                    }
                                    return;
                                case 1112387705:
                                    if (action.equals("org.torproject.android.intent.action.STATUS")) {
                                        String status = intent.getStringExtra("org.torproject.android.intent.extra.STATUS");
                                        // The stopped notice needs all three conditions: registry
                                        // not stopping, status STOPPING or OFF, and
                                        // ListenerRegistry.started. Any other status is ignored.
                                        if (!ListenerRegistry.stopping && ((BooleanUtils.equal(status, "STOPPING") || BooleanUtils.equal(status, "OFF")) && ListenerRegistry.started)) {
                                            ListenerRegistry.reportError(ListenerRegistry.INSTANCE, context.getString(R.string.tor_stopped), null, 2);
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
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original JSONException propagates
        // unwrapped. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
