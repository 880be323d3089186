package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptProvider implements SslSocketAdapter {
    public static final DefaultSocketAdapter INSTANCE;
    public static final boolean AVAILABLE;

    static {
        INSTANCE = new DefaultSocketAdapter();
        boolean z = false;
        try {
            // Passing false only checks that the class is present, without running its static
            // code. When Conscrypt is absent, the catch leaves AVAILABLE false.
            Class.forName("org.conscrypt.Conscrypt$Version", false, ConscryptVersionCheck.class.getClassLoader());
            if (Conscrypt.isAvailable() && ConscryptVersionCheck.isVersionSupported()) {
                z = true;
            }
        } catch (NoClassDefFoundError | ClassNotFoundException unused) {
            // Conscrypt is not on the classpath
        }
        AVAILABLE = z;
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
    public final boolean isSupported(final SSLSocket sSLSocket) {
        return Conscrypt.isConscrypt(sSLSocket);
    }

    @Override
    public final void configureTls(final SSLSocket socket, final String str, final List list, final EchConfigHolder echConfigHolder) {
        if (isSupported(socket)) {
            // Only Conscrypt sockets are configured; others keep their defaults. The protocol list
            // is normalised, then passed as an array.
            Conscrypt.setUseSessionTickets(socket, true);
            ProtocolDefaults protocolDefaults = ProtocolDefaults.INSTANCE;
            List listNormalize = ChatState.protocolNames(list);
            Object[] array = listNormalize.toArray(new String[0]);
            Conscrypt.setApplicationProtocols(socket, (String[]) array);
        }
    }

    @Override
    public final boolean supportsTls() {
        return AVAILABLE;
    }
}
