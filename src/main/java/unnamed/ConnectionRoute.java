/*
 * Implements ConnectPlan for one route. It opens a plain socket, or a SOCKS-proxied one, and adds
 * TLS when the URL is https. connect fills rawSocket and then socket; isConnected is true only
 * once socket is set, and a second connect throws. cancel sets the shared noNewExchanges flag,
 * after which connect fails with "Canceled" and isHealthy reports false. Failures come back inside
 * a ConnectResult instead of being thrown.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A connection on one route, and the plan that opens it: a socket to the server, or through the
 * proxy (for SOCKS the host goes to the proxy unresolved), with TLS for https.
 */
public final class ConnectionRoute implements ConnectPlan {
    public final HttpClient client;
    public final Route route;
    public final int connectTimeoutMillis;
    public Socket rawSocket;
    public SharedSocket socket;
    public Protocol protocol = Protocol.HTTP_1_1;
    // Set once the connection must not carry another exchange.
    public volatile boolean noNewExchanges;
    public long idleAtNanos;

    public ConnectionRoute(HttpClient client, Route route, int connectTimeoutMillis) {
        this.client = client;
        this.route = route;
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    @Override
    public final boolean isConnected() {
        return this.socket != null;
    }

    @Override
    public final ConnectResult connect() {
        if (isConnected()) {
            throw new IllegalStateException("already connected");
        }
        Proxy proxy = this.route.proxy;
        // A SOCKS proxy is handed to the Socket constructor so the connect goes through it. Every
        // other proxy type uses a plain socket to route.socketAddress.
        Socket raw = proxy.type() == Proxy.Type.SOCKS ? new Socket(proxy) : new Socket();
        // Stored before connecting, so a cancel from another thread can close it and unblock
        // connect.
        this.rawSocket = raw;
        try {
            // Checked after rawSocket is stored, so a cancel that came earlier stops the attempt
            // here.
            if (this.noNewExchanges) {
                throw new IOException("Canceled");
            }
            // Blocks for at most connectTimeoutMillis; a value of 0 waits with no limit.
            raw.connect(this.route.socketAddress, this.connectTimeoutMillis);
            Socket connected = raw;
            ParsedUrl url = this.route.address.url;
            if (url.isHttps()) {
                // The true argument (autoClose) means closing the TLS socket also closes raw.
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(raw, url.host, url.port, true);
                // The handshake is limited to the versions of DEFAULT, whatever specs the client
                // lists.
                ssl.setEnabledProtocols(ConnectionSpec.DEFAULT.tlsVersions);
                ssl.startHandshake();
                // After the handshake, the default hostname verifier must accept url.host for the
                // session. A mismatch is thrown as an IOException and becomes a failed result
                // below.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(url.host, ssl.getSession())) {
                    throw new SSLPeerUnverifiedException("Hostname " + url.host + " not verified");
                }
                connected = ssl;
            }
            // socket is set last, so isConnected turns true only after any TLS setup has
            // succeeded.
            this.socket = new SharedSocket(connected);
            return new ConnectResult(this, null);
        } catch (IOException e) {
            // Any I/O failure cancels the plan and closes the socket, so this plan is not reused;
            // the error travels in the result.
            cancel();
            return new ConnectResult(this, e);
        }
    }

    @Override
    public final ConnectResult connectAgain() {
        // Always throws IllegalStateException, whatever state the plan is in.
        throw new IllegalStateException("already connected");
    }

    /**
     * A fresh plan on the same route, or null when the client does not retry.
     */
    @Override
    public final ConnectPlan retry() {
        // The new plan starts with no sockets and a cleared flag; it shares only the client, the
        // route and the timeout.
        return this.client.retryOnFailure ? new ConnectionRoute(this.client, this.route, this.connectTimeoutMillis) : null;
    }

    /**
     * Closes the socket, which also ends a blocked read or connect.
     */
    @Override
    public final void cancel() {
        // Set first, so a connect that has not yet reached its check sees it.
        this.noNewExchanges = true;
        Socket raw = this.rawSocket;
        // Before connect there is nothing to close. After TLS setup the TLS socket is closed,
        // which also closes raw because of autoClose.
        if (raw != null) {
            try {
                (this.socket != null ? this.socket.socket : raw).close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public final ConnectionRoute getRoute() {
        // The plan is its own connection, so it returns itself.
        return this;
    }

    public final boolean isHealthy() {
        // Requires a connected plan: before connect, socket is null and this throws
        // NullPointerException.
        Socket socket = this.socket.socket;
        return !this.noNewExchanges && !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown();
    }

    @Override
    public final String toString() {
        return "Connection{" + this.route + ", protocol=" + this.protocol + "}";
    }
}
