/*
 * Adapts SSL sockets from the Conscrypt provider: it reports whether a socket belongs to
 * Conscrypt, enables session tickets and ALPN protocols on it, and reads back the negotiated
 * application protocol. Sockets from other providers are left unconfigured and yield a null
 * protocol.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptProvider implements SslSocketAdapter {
    public static final DefaultSocketAdapter INSTANCE;
    public static final boolean AVAILABLE;

    static {
        INSTANCE = new DefaultSocketAdapter();
        boolean available = false;
        try {
            // Loading the nested class without initializing it probes for Conscrypt first, and
            // catching NoClassDefFoundError as well as ClassNotFoundException lets this class
            // still initialize, with AVAILABLE false, when the library is absent.
            Class.forName("org.conscrypt.Conscrypt$Version", false, ConscryptVersionCheck.class.getClassLoader());
            if (Conscrypt.isAvailable() && ConscryptVersionCheck.isVersionSupported()) {
                available = true;
            }
        } catch (NoClassDefFoundError | ClassNotFoundException unused) {
            // Conscrypt is not on the classpath
        }
        AVAILABLE = available;
    }

    public ConscryptProvider() {
    }

    @Override
    public final String getSelectedProtocol(final SSLSocket socket) {
        if (isSupported(socket)) {
            return Conscrypt.getApplicationProtocol(socket);
        }
        return null;
    }

    @Override
    public final boolean isSupported(final SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    @Override
    public final void configureTls(final SSLSocket socket, final String host, final List protocols, final EchConfigHolder echConfig) {
        if (isSupported(socket)) {
            Conscrypt.setUseSessionTickets(socket, true);
            List protocolNames = ChatState.protocolNames(protocols);
            // ALPN names are passed as an array in the order ChatState.protocolNames returns them.
            Conscrypt.setApplicationProtocols(socket, (String[]) protocolNames.toArray(new String[0]));
        }
    }

    @Override
    public final boolean supportsTls() {
        return AVAILABLE;
    }
}
