package unnamed;

import javax.net.ssl.SSLSocket;

/**
 * Creates {@link SslSocketAdapter} instances for the SSL sockets it supports.
 */
public interface SocketAdapterFactory {

	/**
	 * @param sslSocket an SSLSocket to match
	 * @return true if this factory can provide an adapter for the socket
	 */
	boolean isSupported(SSLSocket sslSocket);

	/**
	 * Returns a {@link SslSocketAdapter} for the socket.
	 *
	 * @param sslSocket an SSLSocket to return adapter for.
	 */
	SslSocketAdapter getAdapter(SSLSocket sslSocket) throws NoSuchMethodException;
}
