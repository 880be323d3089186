/*
 * Thin static wrappers around single platform calls that first appeared in API 29, so callers must
 * check the SDK level before using any of them; none keeps state.
 */
package unnamed;

import android.net.ssl.SSLSockets;
import android.view.Window;
import android.webkit.WebView;

import javax.net.ssl.SSLSocket;

/**
 * Window set-up from API 29: the system bars draw no contrast scrim, so the page shows through
 * the transparent bars.
 */
public abstract class SslSocketHelper {
    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void disableNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    // The page themes itself, so the system does not darken the WebView.
    public static void configureWebView(WebView webView) {
        webView.setForceDarkAllowed(false);
    }

    // TLS sockets resume sessions with tickets.
    public static void prepareSocket(SSLSocket socket) {
        // The socket must come from the platform's own TLS provider, or this call throws
        // IllegalArgumentException.
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
