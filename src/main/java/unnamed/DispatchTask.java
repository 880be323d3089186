/*
 * A Runnable that acts on one string payload according to its kind byte. Kind 0 asks the user,
 * through a dialog, whether to open the payload, and the positive button hands it to
 * OpenExternalClickListener. Kind 1 treats the payload as a status line and updates the connection
 * state held in ListenerRegistry. Any other kind passes the payload into a page function in the
 * shared WebView.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebView;

import app.dorvatia.R;

public final class DispatchTask implements Runnable {
    public final String payload;
    public final byte kind;

    public DispatchTask(String payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String payload = this.payload;
        switch (this.kind) {
            case 0:
                // With no current context, no dialog is shown and the payload is dropped.
                Context context = BooleanUtils.currentContext();
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.open_external_title).setMessage(context.getString(R.string.open_external_message, payload)).setNegativeButton(R.string.open_external_cancel, null).setPositiveButton(R.string.open_external_open, new OpenExternalClickListener(context, payload, (byte) 0));
                    builder.getClass();
                    AppUtils.showSecureDialog(builder);
                    return;
                }
                return;
            case 1:
                ListenerRegistry registry = ListenerRegistry.INSTANCE;
                // Parsed bootstrap progress takes precedence, so the circuit text checks below run
                // only when the parser returns null.
                BootstrapProgress progress = BootstrapParser.parse(payload);
                TransportSelector transportSelector = ListenerRegistry.selector;
                if (progress != null) {
                    registry.onBootstrapProgress(progress);
                    return;
                } else if (StringUtils.contains(payload, "CIRCUIT_ESTABLISHED", false) && !StringUtils.contains(payload, "NOT_ESTABLISHED", false) && transportSelector != null && ListenerRegistry.bridgeUpdateMillis > 0) {
                    registry.checkCircuits(transportSelector);
                    return;
                } else if (StringUtils.contains(payload, "CIRCUIT_ESTABLISHED", false) && !StringUtils.contains(payload, "NOT_ESTABLISHED", false) && transportSelector != null) {
                    // Once the selector is exhausted, the state goes straight to READY at 100 with
                    // "Connected" for the direct transport, or "Connected via " plus the transport
                    // label. Otherwise, 100 percent progress and the current elapsed time go to
                    // the selector, and its decision is handled.
                    if (transportSelector.exhausted) {
                        ViewKey transport = transportSelector.currentTransport();
                        String status;
                        if (transport == ViewKey.DIRECT) {
                            status = "Connected";
                        } else {
                            status = "Connected via ".concat(transport.label);
                        }
                        registry.setState(new ConnectionState(LoadState.READY, 100, status, transportSelector.currentTransport(), 16));
                        return;
                    } else {
                        registry.handleDecision(transportSelector.onProgress(100, SystemClock.elapsedRealtime()));
                        return;
                    }
                } else if (StringUtils.contains(payload, "CIRCUIT_NOT_ESTABLISHED", false) && transportSelector != null && transportSelector.exhausted) {
                    Context appContext = ListenerRegistry.appContext;
                    // Keeps the current state but replaces its message with the
                    // waiting-for-network string, or null when no app context is stored.
                    registry.setState(ConnectionState.copy(ListenerRegistry.state, appContext != null ? appContext.getString(R.string.tor_waiting_network) : null, null, 26));
                    return;
                } else {
                    // Payloads matching none of the patterns leave the state untouched.
                    return;
                }
            default:
                WebView webView = WebViewManager.webView;
                if (webView != null) {
                    // The payload is placed unquoted as the call argument, so it must already be a
                    // JavaScript expression. The && guard makes the call a no-op on pages that do
                    // not define the function.
                    webView.evaluateJavascript("window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(" + payload + ")", null);
                    return;
                }
                return;
        }
    }
}
