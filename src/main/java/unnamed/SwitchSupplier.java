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

/**
 * kind picks the branch, and payload must have the type that branch casts to, or a
 * ClassCastException follows.
 */
public final class SwitchSupplier implements mj {
    public final byte kind;
    public final Object payload;

    public SwitchSupplier(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object a() {
        byte kind = this.kind;
        int i = 1;
        Object payload = this.payload;
        Object obj;
        // Values 0 to 10 have their own cases; any other kind reaches default, which needs a
        // FetchClient.
        switch (kind) {
            case 0:
                u2 holder = (u2) payload;
                obj = new BiometricVault((Context) holder.b);
                break;
            case 1:
                obj = ((AppUpdater) payload).cancelled;
                break;
            case 2:
                mj supplier = (mj) payload;
                List list;
                try {
                    // Never taken. An SSLPeerUnverifiedException from the supplier is answered
                    // with mf.b.
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List) supplier.a();
                } catch (SSLPeerUnverifiedException e) {
                    list = mf.b;
                }
                return list;
            case 3:
                obj = (List) payload;
                break;
            case 4:
                nl connection = (nl) payload;

                try {
                    // On IOException, connection.e gets PROTOCOL_ERROR twice plus the cause, and
                    // tz.a is still returned.
                    connection.x.k(2, 0, false);
                } catch (IOException e) {
                    vf protocolError = vf.PROTOCOL_ERROR;
                    connection.e(protocolError, protocolError, e);
                }
                obj = tz.a;
                break;
            case 5:
                u2 transportArgs = (u2) payload;
                obj = new Controller(((File) transportArgs.b).getAbsolutePath(), false, false, "ERROR", (ControllerCallback) transportArgs.c);
                break;
            case 6:
                DorvatiaService service = (DorvatiaService) payload;
                RecreateRunnable keepAliveRunnable = service.keepAliveRunnable;
                Handler mainHandler = service.mainHandler;
                long delay;
                // Restart attempts back off; the count resets after ten quiet minutes.
                long now = SystemClock.elapsedRealtime();
                if (now - service.lastRestartTime > 600000L) {
                    service.retryCount = 0;
                }
                // Updated on every call, so the ten-minute gap counts from the latest attempt.
                service.lastRestartTime = now;
                int retries = service.retryCount + 1;
                service.retryCount = retries;
                // Worked delays: 2 s, then 15 s, then 120 s for every later attempt, until a gap
                // over 600000 ms resets the count.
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
                n4 logger = Logger2.instance;
                String message = "WebView lost without an activity; recreating in " + delay / 1000L + " s";
                Logger2.instance.d('W', "DorvatiaService", message);
                // Removing the pending runnable first keeps at most one recreate queued; a repeat
                // call reschedules it.
                mainHandler.removeCallbacks(keepAliveRunnable);
                mainHandler.postDelayed(keepAliveRunnable, delay);
                obj = tz.a;
                break;
            case 7:
                obj = u8.y((m10) payload);
                break;
            case 8:
                en owner = (qv) payload;
                owner.f().a(new st(owner, (byte) 0));
                obj = tz.a;
                break;
            case 9:
                Context context = (Context) payload;
                ServiceLocator.mainHandler.post(new ContextTask(context, (byte) 2));
                obj = tz.a;
                break;
            case 10:
                WipeMonitor monitor = (WipeMonitor) payload;
                // The mode is read under the monitor lock; wipeAction runs outside it, and not
                // while AppUtils.wiping is set.
                synchronized (monitor) {
                    if (((SettingsStore) monitor.settings).getSyncState().mode != ScreenMode.WIPE) {
                        i = 0;
                    }
                }
                if (i != 0 && !AppUtils.wiping) {
                    ((SwitchSupplier) monitor.wipeAction).a();
                }
                obj = tz.a;
                break;
            default:
                mr builder = ((FetchClient) payload).client.a();
                Proxy proxy = Proxy.NO_PROXY;
                // builder.D is cleared unless om.d(proxy, builder.m) holds; m becomes NO_PROXY in
                // both cases.
                if (!om.d(proxy, builder.m)) {
                    builder.D = null;
                }
                builder.m = proxy;
                obj = new nr(builder);
                break;
        }
        return obj;
    }
}
