/*
 * Sets the ALPN protocol list on Android SSL sockets, reads the negotiated protocol back, and on
 * newer platforms also installs Encrypted Client Hello configs, all through the platform
 * SSLSockets and SSLParameters APIs. One adapter class serves two platform levels, chosen by
 * variant. Callers can use supportsTls to learn whether the current API level fits the variant.
 * configureTls applies the settings before the handshake, and getSelectedProtocol reports the
 * result afterwards.
 */
package unnamed;

import android.net.ssl.EchConfigList;
import android.net.ssl.InvalidEchDataException;
import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AlpnSupport implements SslSocketAdapter {
  /**
   * In every method, 0 selects the API 29 path and any other value selects the API 37 path that
   * adds ECH.
   */
  public final byte variant;

  public AlpnSupport(byte variant) {
    this.variant = variant;
  }

  @Override
  public final String getSelectedProtocol(SSLSocket socket) {
    // Stays null unless the socket reports a non-empty protocol, so both null and "" from the
    // socket come back as null.
    String protocol = null;
    switch (this.variant) {
      case 0:
        // Variant 0 turns UnsupportedOperationException from the socket into a null result, while
        // the other variant lets it propagate to the caller.
        try {
          String applicationProtocol = socket.getApplicationProtocol();
          if (applicationProtocol != null && !applicationProtocol.equals("")) {
            protocol = applicationProtocol;
          }
        } catch (UnsupportedOperationException e) {
        }
        return protocol;
      default: {
        String applicationProtocol = socket.getApplicationProtocol();
        return applicationProtocol != null && !applicationProtocol.equals("") ? applicationProtocol : protocol;
      }
    }
  }

  @Override
  public final boolean isSupported(SSLSocket socket) {
    switch (variant) {
      case 0:
        // Both variants delegate to the same platform check, so variant has no effect here.
        return SSLSockets.isSupportedSocket(socket);
      default:
        return SSLSockets.isSupportedSocket(socket);
    }
  }

  @Override
  public final void configureTls(SSLSocket socket, String hostname, List protocols, EchConfigHolder echConfig) {
    try {
      switch (this.variant) {
        case 0:
          // Here an IllegalArgumentException from preparing, reading or writing the parameters
          // becomes an IOException, whereas the default branch wraps it only around
          // getSSLParameters.
          try {
            SslSocketHelper.prepareSocket(socket);
            SSLParameters sslParameters = socket.getSSLParameters();
            sslParameters.setApplicationProtocols((String[]) ChatState.protocolNames(protocols).toArray(new String[0]));
            socket.setSSLParameters(sslParameters);
            return;
          } catch (IllegalArgumentException e) {
            throw new IOException("Android internal error", e);
          }
        default: {
          SslSocketHelper.prepareSocket(socket);
          SSLParameters sslParameters;
          try {
            sslParameters = socket.getSSLParameters();
          } catch (IllegalArgumentException e) {
            throw new IOException("Android internal error", e);
          }
          sslParameters.setApplicationProtocols((String[]) ChatState.protocolNames(protocols).toArray(new String[0]));
          socket.setSSLParameters(sslParameters);
          if (hostname != null && echConfig != null) {
            EchConfigList echConfigList = null;
            try {
              byte[] configBytes = echConfig.configBytes;
              // The parser receives a copy of the holder's bytes, and InvalidEchDataException is
              // swallowed, so bad config data leaves echConfigList null and the socket continues
              // without ECH.
              echConfigList = EchConfigList.fromBytes(Arrays.copyOf(configBytes, configBytes.length));
            } catch (InvalidEchDataException e) {
            }
            if (echConfigList != null) {
              // An API 37 method (this variant runs from API 37 only), called by name because the
              // platform classes this builds against predate it.
              SSLSockets.class.getMethod("setEchConfigList", SSLSocket.class, EchConfigList.class).invoke(null, socket, echConfigList);
            }
          }
          return;
        }
      }
    } catch (Throwable thrown) {
      // IOException and the checked reflection exceptions, such as NoSuchMethodException or an
      // InvocationTargetException wrapping a failure inside the platform method, reach the caller
      // as-is despite the undeclared signature.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final boolean supportsTls() {
    boolean supported = false;
    switch (variant) {
      case 0: {
        // Q is API 29, so this is true from Android 10 onward for variant 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? true : supported;
      }
      default: {
        return Build.VERSION.SDK_INT >= 37 ? true : supported;
      }
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
