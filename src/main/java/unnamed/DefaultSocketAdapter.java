/*
 * Chooses a Conscrypt adapter for an SSL socket when both the provider flag and the socket's type
 * allow it.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

/**
 * Gives a ConscryptProvider for Conscrypt's sockets while Conscrypt is usable.
 */
public final class DefaultSocketAdapter implements SocketAdapterFactory {
    @Override
    public boolean isSupported(SSLSocket sslSocket) {
        // AVAILABLE is checked first, so isConscrypt is called only once the provider is usable.
        return ConscryptProvider.AVAILABLE && Conscrypt.isConscrypt(sslSocket);
    }

    @Override
    public SslSocketAdapter getAdapter(SSLSocket sslSocket) {
        // Builds a new adapter on every call without looking at the socket, so callers ask
        // isSupported first.
        return new ConscryptProvider();
    }
}
