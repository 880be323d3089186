/*
 * Interface for helpers that check support for an SSLSocket, configure it for a host and
 * protocols, and read its selected protocol.
 */
package unnamed;

import java.io.EOFException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SslSocketAdapter {
    String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException;

    boolean isSupported(SSLSocket sslSocket);

    void configureTls(SSLSocket sslSocket, String host, List protocols, EchConfigHolder echConfig) throws EOFException, NoSuchMethodException;

    boolean supportsTls();
}
