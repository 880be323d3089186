/*
 * Bundles twelve unrelated actions behind one ResultSupplier: get() switches on kind and casts
 * payload to the type that branch needs, so a payload of the wrong type throws ClassCastException.
 * Kinds 0 to 10 each have their own case, and every other value, negatives included, falls to the
 * branch that rebuilds an HTTP client without a proxy. Several branches only cause side effects
 * and return Unit.INSTANCE. Kind 10 calls get() on a second SwitchSupplier taken from its payload.
 */
package unnamed;

import RalsaLix.Controller;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import app.dorvatia.DorvatiaService;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class SwitchSupplier implements ResultSupplier {
    public final byte kind;
    public final Object payload;

    public SwitchSupplier(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        byte kind = this.kind;
        // Used only by kind 10: it stays 1 unless the sync mode read under the lock is something
        // other than WIPE.
        int wipe = 1;
        Object payload = this.payload;
        Object result;
        switch (kind) {
            case 0:
                PtHolder holder = (PtHolder) payload;
                result = new BiometricVault((Context) holder.slot1);
                break;
            case 1:
                result = ((AppUpdater) payload).cancelled;
                break;
            case 2:
                ResultSupplier supplier = (ResultSupplier) payload;
                List list;
                try {
                    // Never taken. An SSLPeerUnverifiedException from the supplier is answered
                    // with an empty list.
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    // The supplier's list is returned directly, skipping the shared return at the
                    // end.
                    list = (List) supplier.get();
                } catch (SSLPeerUnverifiedException e) {
                    list = EmptyList.INSTANCE;
                }
                return list;
            case 3:
                // The payload is handed back as is, only checked to be a List.
                result = (List) payload;
                break;
            case 4:
                Http2Connection connection = (Http2Connection) payload;

                try {
                    // On IOException, connection.close gets PROTOCOL_ERROR twice plus the cause,
                    // and Unit.INSTANCE is still returned.
                    connection.writer.ping(2, 0, false);
                } catch (IOException e) {
                    ErrorCode protocolError = ErrorCode.PROTOCOL_ERROR;
                    connection.close(protocolError, protocolError, e);
                }
                result = Unit.INSTANCE;
                break;
            case 5:
                PtHolder transportArgs = (PtHolder) payload;
                result = new Controller(((File) transportArgs.slot1).getAbsolutePath(), false, false, "ERROR", (ControllerCallback) transportArgs.slot2);
                break;
            case 6:
                DorvatiaService service = (DorvatiaService) payload;
                TargetRunnable keepAliveRunnable = service.keepAliveRunnable;
                Handler mainHandler = service.mainHandler;
                long delay;
                // Restart attempts back off; the count resets after ten quiet minutes.
                long now = SystemClock.elapsedRealtime();
                // Example: three calls a minute apart get delays of 2, 15 and 120 s, and every
                // later call gets 120 s; a call eleven minutes after the previous one resets the
                // count and waits 2 s again. lastRestartTime is updated on every call, so the ten
                // minutes run from the last attempt.
                if (now - service.lastRestartTime > 600000L) {
                    service.retryCount = 0;
                }
                service.lastRestartTime = now;
                int retries = service.retryCount + 1;
                service.retryCount = retries;
                switch (retries) {
                    case 1:
                        delay = 2000L;
                        break;
                    case 2:
                        delay = 15000L;
                        break;
                    default:
                        delay = 120000L;
                        break;
                }
                // Integer division shows whole seconds, so 15000 ms prints as 15.
                String message = "WebView lost without an activity; recreating in " + delay / 1000L + " s";
                AppLogger.logger.log('W', "DorvatiaService", message);
                // Removing the runnable first leaves at most one pending restart of it, so
                // repeated calls reschedule it instead of piling up.
                mainHandler.removeCallbacks(keepAliveRunnable);
                mainHandler.postDelayed(keepAliveRunnable, delay);
                result = Unit.INSTANCE;
                break;
            case 7:
                result = OwnerValue.of((ValueOwner) payload);
                break;
            case 8:
                TaskReceiver owner = (TaskOwner) payload;
                // A new OwnerTask wrapping the same owner is passed to that owner's own receiver.
                owner.receiver().receive(new OwnerTask(owner, (byte) 0));
                result = Unit.INSTANCE;
                break;
            case 9:
                Context context = (Context) payload;
                // The ContextTask is posted to ServiceLocator.mainHandler, so it runs later on
                // that handler's thread, not inside get().
                ServiceLocator.mainHandler.post(new ContextTask(context, (byte) 2));
                result = Unit.INSTANCE;
                break;
            case 10:
                RequestBuilder monitor = (RequestBuilder) payload;
                synchronized (monitor) {
                    if (((SettingsStore) monitor.settingsStore).getSyncState().mode != ScreenMode.WIPE) {
                        wipe = 0;
                    }
                }
                // The nested supplier runs only when the mode was WIPE and AppUtils.wiping is
                // false, and it runs outside the monitor lock.
                if (wipe != 0 && !AppUtils.wiping) {
                    ((SwitchSupplier) monitor.switchSupplier).get();
                }
                result = Unit.INSTANCE;
                break;
            default:
                ClientBuilder builder = ((FetchClient) payload).client.newBuilder();
                Proxy proxy = Proxy.NO_PROXY;
                // builder.routeCache is cleared unless the proxy is already NO_PROXY; proxy becomes
                // NO_PROXY in both cases.
                if (!BooleanUtils.equal(proxy, builder.proxy)) {
                    builder.routeCache = null;
                }
                builder.proxy = proxy;
                result = new HttpClient(builder);
                break;
        }
        return result;
    }
}
