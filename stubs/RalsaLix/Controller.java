// Stand-in for the pluggable-transport library's Controller (native Go code that can't run here):
// start opens a loopback SOCKS5 listener for the transport, each connection Tor makes to it is
// joined to the bridge address Tor asks for, with no obfuscation; port returns the listener's port.
// Bridge addresses are resolved only through the TorService stand-in's "dorvatia.tor.hosts"
// setting, which points them at this machine; an address it doesn't list is unreachable. The
// snowflake settings are taken and left unused.
package RalsaLix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.torproject.jni.TorService;

public class Controller {
    private final OnTransportEvents events;
    private final Map<String, ServerSocket> listeners = new HashMap<>();

    /**
     * stateDir and the logging flags are ignored here, whereas the real controller keeps the
     * transports' state, and its log when logging is on, under stateDir.
     */
    public Controller(String stateDir, boolean enableLogging, boolean unsafeLogging, String logLevel, OnTransportEvents events) {
        this.events = events;
    }

    public void setSnowflakeBrokerUrl(String value) {}

    public void setSnowflakeFrontDomains(String value) {}

    public void setSnowflakeIceServers(String value) {}

    public void setSnowflakeAmpCacheUrl(String value) {}

    public void setSnowflakeSqsUrl(String value) {}

    public void setSnowflakeSqsCreds(String value) {}

    public void setSnowflakeMaxPeers(long value) {}

    /**
     * The proxy argument is ignored, whereas the real controller sends the transport's own traffic
     * through that upstream proxy.
     */
    public synchronized void start(String transport, String proxy) {
        if (listeners.containsKey(transport)) {
            return;
        }
        final ServerSocket server;
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        listeners.put(transport, server);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread worker = new Thread(() -> serve(client), "pt-" + transport);
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "pt-" + transport + "-listener");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop(String transport) {
        ServerSocket server = listeners.remove(transport);
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            events.stopped(transport, null);
        }
    }

    public synchronized long port(String transport) {
        ServerSocket server = listeners.get(transport);
        return server == null ? 0L : server.getLocalPort();
    }

    // SOCKS5 with no authentication or with the username/password method that carries a bridge's
    // arguments; only CONNECT.
    private void serve(Socket client) {
        String target = "?";
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() != 5) {
                throw new IOException("not SOCKS5");
            }
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            int method = 0xFF;
            for (byte m : methods) {
                if (m == 2 || (m == 0 && method == 0xFF)) {
                    method = m;
                }
            }
            out.write(new byte[]{5, (byte) method});
            if (method == 0xFF) {
                throw new IOException("no acceptable method");
            }
            if (method == 2) {
                in.readUnsignedByte();
                in.readFully(new byte[in.readUnsignedByte()]);
                in.readFully(new byte[in.readUnsignedByte()]);
                out.write(new byte[]{1, 0});
            }
            byte[] head = new byte[4];
            in.readFully(head);
            String host = TorService.readHost(in, head[3]);
            int port = in.readUnsignedShort();
            target = host + ":" + port;
            if (head[1] != 1) {
                out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                throw new IOException("only CONNECT");
            }
            InetSocketAddress address = TorService.resolve(host, port);
            if (address == null) {
                out.write(new byte[]{5, 4, 0, 1, 0, 0, 0, 0, 0, 0});
                throw new IOException("unreachable");
            }
            Socket upstream = new Socket();
            try {
                upstream.connect(address, 30000);
            } catch (IOException e) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                throw e;
            }
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            events.connected(target);
            Thread back = new Thread(() -> pipe(upstream, client), "pt-relay");
            back.setDaemon(true);
            back.start();
            pipe(client, upstream);
        } catch (IOException e) {
            events.error(target, e);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }
}
