// Stand-in for tor-android's TorService (native tor can't run here): an Android Service that plays
// a small Tor. It has a loopback control port, reached through a real jtorctl connection, that
// answers SETCONF, SIGNAL NEWNYM and GETINFO status/bootstrap-phase, net/listeners/socks and
// circuit-status from its own state, and sends no events. It reads the torrc the app writes
// (DisableNetwork 1) when the app first connects; bootstrap moves only while DisableNetwork is 0,
// and with UseBridges 1 only while each Bridge answers through its ClientTransportPlugin's SOCKS port. Circuits go through made-up
// relays, or first through a Bridge line's fingerprint.
//
// Its two SOCKS5 listeners, 127.0.0.1 (onion names only) and 127.0.0.2 (no onion names), take
// ports chosen at run time and really connect once bootstrap is done. Host names are resolved by
// the system property "dorvatia.tor.hosts" only, which points them at this machine:
// "name=address[,name=address...]", name a host, host:port or "*" (any other name), address an
// IP or IP:port, e.g. "abc...xyz.onion:80=127.0.0.1:8080,*=127.0.0.1". A name it doesn't list is
// unreachable; a request by IP address connects to that address.
package org.torproject.jni;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.freehaven.tor.control.TorControlConnection;

public class TorService extends Service {
    private static final String[][] PHASES = {
            {"0", "starting", "Starting"},
            {"5", "conn", "Connecting to a relay"},
            {"10", "conn_done", "Connected to a relay"},
            {"15", "handshake_done", "Handshake with a relay done"},
            {"25", "requesting_status", "Asking for networkstatus consensus"},
            {"40", "loading_status", "Loading networkstatus consensus"},
            {"50", "loading_descriptors", "Loading relay descriptors"},
            {"75", "enough_dirinfo", "Loaded enough directory info to build circuits"},
            {"90", "ap_handshake_done", "Handshake finished with a relay to build circuits"},
            {"95", "circuit_create", "Establishing a Tor circuit"},
            {"100", "done", "Done"}};
    private static final Pattern WORD = Pattern.compile("([A-Za-z0-9_/.-]+)(?:=(\"(?:[^\"\\\\]|\\\\.)*\"|\\S*))?");
    private static final Pattern FINGERPRINT = Pattern.compile("^[0-9A-Fa-f]{40}$");

    private final IBinder binder = new LocalBinder();
    // Tor's configuration: each key with its values (Bridge can repeat).
    private final Map<String, List<String>> config = new LinkedHashMap<>();
    private final List<String> circuits = new ArrayList<>();
    private final Random random = new Random();
    private final List<ServerSocket> servers = new ArrayList<>();
    private int phase;
    private int circuitCount;
    private volatile boolean running;
    private ServerSocket controlServer;
    private ServerSocket onionSocks;
    private ServerSocket clearSocks;
    private TorControlConnection controlConnection;
    // Tor reads the torrc and starts once the app that bound it connects, as after a real bind.
    private boolean started;

    public class LocalBinder extends Binder {
        public TorService getService() {
            return TorService.this;
        }
    }

    public static File getTorrc(Context context) {
        return new File(context.getDir("TorService", Context.MODE_PRIVATE), "torrc");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastStatus("STARTING");
        try {
            controlServer = listen("127.0.0.1");
            onionSocks = listen("127.0.0.1");
            clearSocks = listen("127.0.0.2");
        } catch (IOException e) {
            stopAll();
            sendBroadcast(new Intent("org.torproject.android.intent.action.ERROR")
                    .putExtra(Intent.EXTRA_TEXT, "cannot open a port: " + e.getMessage())
                    .putExtra("org.torproject.android.intent.extra.SERVICE_PACKAGE_NAME", getPackageName()));
            return;
        }
        running = true;
        accept(controlServer, this::control);
        accept(onionSocks, s -> socks(s, true));
        accept(clearSocks, s -> socks(s, false));
        daemon(this::bootstrap);
        broadcastStatus("ON");
    }

    @Override
    public void onDestroy() {
        broadcastStatus("STOPPING");
        stopAll();
        broadcastStatus("OFF");
        super.onDestroy();
    }

    // A jtorctl connection to this Tor's control port, or null while it isn't running.
    public synchronized TorControlConnection getTorControlConnection() {
        if (controlConnection == null && running) {
            try {
                if (!started) {
                    readTorrc(getTorrc(this));
                    started = true;
                }
                controlConnection = new TorControlConnection(new Socket(controlServer.getInetAddress(), controlServer.getLocalPort()));
                controlConnection.launchThread(true);
            } catch (IOException e) {
                return null;
            }
        }
        return controlConnection;
    }

    // GETINFO key through the control connection; null on any failure.
    public String getInfo(String key) {
        try {
            TorControlConnection connection = getTorControlConnection();
            return connection == null ? null : connection.getInfo(key);
        } catch (Exception e) {
            return null;
        }
    }

    private void broadcastStatus(String status) {
        sendBroadcast(new Intent("org.torproject.android.intent.action.STATUS")
                .putExtra("org.torproject.android.intent.extra.STATUS", status)
                .putExtra("org.torproject.android.intent.extra.SERVICE_PACKAGE_NAME", getPackageName()));
    }

    private void readTorrc(File torrc) throws IOException {
        if (!torrc.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(torrc))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 2);
                config.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(parts.length > 1 ? parts[1] : "");
            }
        }
    }

    private ServerSocket listen(String host) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(host));
        synchronized (servers) {
            servers.add(server);
        }
        return server;
    }

    private void stopAll() {
        running = false;
        synchronized (servers) {
            for (ServerSocket server : servers) {
                try {
                    server.close();
                } catch (IOException ignored) {
                }
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }

    private interface SocketTask {
        void run(Socket socket) throws IOException;
    }

    private void accept(ServerSocket server, SocketTask task) {
        daemon(() -> {
            while (running) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException closed) {
                    return;
                }
                daemon(() -> {
                    try (Socket s = socket) {
                        task.run(s);
                    } catch (IOException ignored) {
                    }
                });
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "TorService stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized String value(String key) {
        List<String> values = config.get(key);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private synchronized boolean networkEnabled() {
        return started && !"1".equals(value("DisableNetwork"));
    }

    // Moves bootstrap one phase at a time while the network is enabled and the transports answer,
    // then keeps circuits built (again after NEWNYM or a network pause).
    private void bootstrap() {
        while (running) {
            boolean waiting;
            synchronized (this) {
                waiting = networkEnabled() && (phase < PHASES.length - 1 || circuits.isEmpty());
            }
            boolean reachable = waiting && transportsReachable();
            synchronized (this) {
                if (reachable && networkEnabled() && phase < PHASES.length - 1) {
                    phase++;
                }
                if (reachable && networkEnabled() && phase == PHASES.length - 1 && circuits.isEmpty()) {
                    buildCircuits();
                }
                notifyAll();
                try {
                    wait(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    // With UseBridges 1, every Bridge line must answer a SOCKS5 CONNECT to its address through the
    // plugin of its transport.
    private boolean transportsReachable() {
        List<String> bridges;
        List<String> plugins;
        synchronized (this) {
            if (!"1".equals(value("UseBridges"))) {
                return true;
            }
            bridges = new ArrayList<>(config.getOrDefault("Bridge", new ArrayList<>()));
            plugins = new ArrayList<>(config.getOrDefault("ClientTransportPlugin", new ArrayList<>()));
        }
        if (bridges.isEmpty()) {
            return false;
        }
        for (String bridge : bridges) {
            // A plain Bridge line with no transport name finds no plugin and so counts as
            // unreachable here, while Tor connects to such a bridge directly.
            String transport = bridge.split("\\s+")[0];
            String address = null;
            for (String plugin : plugins) {
                String[] words = plugin.split("\\s+");
                // Only the external-proxy form "name socks5 host:port" is used; a managed "exec"
                // plugin line, which Tor would start itself, leaves the bridge unreachable here.
                if (words.length == 3 && words[0].equals(transport) && words[1].equals("socks5")) {
                    address = words[2];
                }
            }
            if (address == null || !answers(address, bridge.split("\\s+")[1])) {
                return false;
            }
        }
        return true;
    }

    private static boolean answers(String address, String bridge) {
        int colon = address.lastIndexOf(':');
        int bridgeColon = bridge.lastIndexOf(':');
        byte[] host = bridge.substring(0, bridgeColon).replace("[", "").replace("]", "").getBytes(StandardCharsets.US_ASCII);
        int port = Integer.parseInt(bridge.substring(bridgeColon + 1));
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 1000);
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out.write(new byte[]{5, 1, 0});
            in.readFully(new byte[2]);
            // No bridge arguments such as cert= are sent; Tor hands them to the plugin in the
            // SOCKS5 username and password.
            out.write(new byte[]{5, 1, 0, 3, (byte) host.length});
            out.write(host);
            out.write(new byte[]{(byte) (port >> 8), (byte) port});
            byte[] answer = new byte[10];
            in.readFully(answer);
            return answer[1] == 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // Three fresh circuits, created now; the first hop is a bridge when bridges are in use.
    private synchronized void buildCircuits() {
        circuits.clear();
        String firstHop = null;
        if ("1".equals(value("UseBridges"))) {
            for (String bridge : config.getOrDefault("Bridge", new ArrayList<>())) {
                for (String word : bridge.split("\\s+")) {
                    if (firstHop == null && FINGERPRINT.matcher(word).matches()) {
                        firstHop = word.toUpperCase(Locale.ROOT);
                    }
                }
            }
        }
        String created = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS"));
        for (int i = 0; i < 3; i++) {
            String first = firstHop != null ? firstHop : relay();
            circuits.add(++circuitCount + " BUILT $" + first + "~guard," + "$" + relay() + "~middle,$" + relay()
                    + "~exit BUILD_FLAGS=NEED_CAPACITY PURPOSE=GENERAL TIME_CREATED=" + created);
        }
    }

    private String relay() {
        StringBuilder fingerprint = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            fingerprint.append("0123456789ABCDEF".charAt(random.nextInt(16)));
        }
        return fingerprint.toString();
    }

    // One control connection: a command a line, each answered as Tor answers it.
    private void control(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 2);
            String args = parts.length > 1 ? parts[1] : "";
            String reply;
            // Commands run here without AUTHENTICATE, which Tor requires first (answering 514
            // until then), and AUTHENTICATE itself, like any command not listed, gets 510.
            switch (parts[0].toUpperCase(Locale.ROOT)) {
                case "SETCONF":
                    reply = setConf(args);
                    break;
                case "SIGNAL":
                    reply = signal(args.trim());
                    break;
                case "GETINFO":
                    reply = getInfoReply(args.trim().split("\\s+"));
                    break;
                default:
                    reply = "510 Unrecognized command \"" + parts[0] + "\"\r\n";
                    break;
            }
            out.write(reply);
            out.flush();
        }
    }

    private synchronized String setConf(String args) {
        Map<String, List<String>> changes = new LinkedHashMap<>();
        Matcher matcher = WORD.matcher(args);
        while (matcher.find()) {
            String value = matcher.group(2);
            if (value != null && value.startsWith("\"")) {
                value = value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1");
            }
            List<String> values = changes.computeIfAbsent(matcher.group(1), k -> new ArrayList<>());
            if (value != null && !value.isEmpty()) {
                values.add(value);
            }
        }
        if (changes.isEmpty()) {
            return "552 No configuration option given\r\n";
        }
        // Every key is stored here, known or not, where Tor rejects an option it doesn't recognize
        // with 552.
        for (Map.Entry<String, List<String>> change : changes.entrySet()) {
            if (change.getValue().isEmpty()) {
                config.remove(change.getKey());
            } else {
                config.put(change.getKey(), change.getValue());
            }
        }
        if (!networkEnabled()) {
            circuits.clear();
        }
        notifyAll();
        return "250 OK\r\n";
    }

    private synchronized String signal(String name) {
        // Signals Tor knows besides NEWNYM, such as RELOAD or SHUTDOWN, get 552 here.
        if (!name.equalsIgnoreCase("NEWNYM")) {
            return "552 Unrecognized signal code \"" + name + "\"\r\n";
        }
        // New circuits replace the old ones on the bootstrap thread.
        circuits.clear();
        notifyAll();
        return "250 OK\r\n";
    }

    private synchronized String getInfoReply(String[] keys) {
        StringBuilder reply = new StringBuilder();
        for (String key : keys) {
            switch (key) {
                case "status/bootstrap-phase": {
                    String[] p = PHASES[phase];
                    reply.append("250-status/bootstrap-phase=NOTICE BOOTSTRAP PROGRESS=").append(p[0])
                            .append(" TAG=").append(p[1]).append(" SUMMARY=\"").append(p[2]).append("\"\r\n");
                    break;
                }
                case "net/listeners/socks":
                    reply.append("250-net/listeners/socks=\"127.0.0.1:").append(onionSocks.getLocalPort())
                            .append("\" \"127.0.0.2:").append(clearSocks.getLocalPort()).append("\"\r\n");
                    break;
                case "circuit-status":
                    if (circuits.isEmpty()) {
                        reply.append("250-circuit-status=\r\n");
                    } else {
                        reply.append("250+circuit-status=\r\n").append(String.join("\r\n", circuits)).append("\r\n.\r\n");
                    }
                    break;
                default:
                    // Keys Tor does answer, such as version, also end here with 552, and the whole
                    // reply is just that error.
                    return "552 Unrecognized key \"" + key + "\"\r\n";
            }
        }
        return reply.append("250 OK\r\n").toString();
    }

    // One SOCKS5 client: CONNECT by name or address, answered once bootstrap is done.
    private void socks(Socket client, boolean onionOnly) throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        if (in.readUnsignedByte() != 5) {
            return;
        }
        in.readFully(new byte[in.readUnsignedByte()]);
        // Picks "no authentication" whatever methods the client offered, where a SOCKS5 server
        // answers 0xFF when that method is not among them.
        out.write(new byte[]{5, 0});
        byte[] head = new byte[4];
        in.readFully(head);
        if (head[3] != 1 && head[3] != 3 && head[3] != 4) {
            reply(out, 8);
            return;
        }
        String host = readHost(in, head[3]);
        int port = in.readUnsignedShort();
        // Only CONNECT is served; Tor's own RESOLVE (0xF0) and RESOLVE_PTR (0xF1) commands get
        // code 7 here.
        if (head[1] != 1) {
            reply(out, 7);
            return;
        }
        boolean onion = host.toLowerCase(Locale.ROOT).endsWith(".onion");
        if (head[3] == 3 && onion != onionOnly) {
            reply(out, 2);
            return;
        }
        InetSocketAddress target = head[3] == 3 ? resolve(host, port) : new InetSocketAddress(host, port);
        if (!awaitCircuits()) {
            reply(out, 1);
            return;
        }
        if (target == null) {
            reply(out, 4);
            return;
        }
        Socket upstream = new Socket();
        try {
            upstream.connect(target, 10000);
        } catch (IOException e) {
            upstream.close();
            reply(out, 5);
            return;
        }
        reply(out, 0);
        try (Socket remote = upstream) {
            OutputStream toRemote = remote.getOutputStream();
            daemon(() -> {
                pipe(in, toRemote);
                try {
                    remote.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            pipe(remote.getInputStream(), out);
        }
    }

    // Waits, as Tor holds a SOCKS request, up to two minutes for a built circuit.
    private synchronized boolean awaitCircuits() {
        long end = System.currentTimeMillis() + 120000L;
        while (running && (circuits.isEmpty() || !networkEnabled()) && System.currentTimeMillis() < end) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return running && !circuits.isEmpty();
    }

    // A SOCKS5 request's host after its four head bytes: an IPv4 (type 1) or IPv6 (type 4)
    // address, else a name. Also used by the pluggable-transport stand-in.
    public static String readHost(DataInputStream in, byte type) throws IOException {
        if (type == 1 || type == 4) {
            byte[] address = new byte[type == 1 ? 4 : 16];
            in.readFully(address);
            return InetAddress.getByAddress(address).getHostAddress();
        }
        byte[] name = new byte[in.readUnsignedByte()];
        in.readFully(name);
        return new String(name, StandardCharsets.US_ASCII);
    }

    // Also used by the pluggable-transport stand-in for bridge addresses.
    public static InetSocketAddress resolve(String host, int port) {
        String setting = System.getProperty("dorvatia.tor.hosts", "");
        String any = null;
        String byHost = null;
        for (String entry : setting.split(",")) {
            int eq = entry.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = entry.substring(0, eq).trim();
            String address = entry.substring(eq + 1).trim();
            if (name.equalsIgnoreCase(host + ":" + port)) {
                return address(address, port);
            } else if (name.equalsIgnoreCase(host)) {
                byHost = address;
            } else if (name.equals("*")) {
                any = address;
            }
        }
        String address = byHost != null ? byHost : any;
        return address == null ? null : address(address, port);
    }

    private static InetSocketAddress address(String address, int port) {
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        }
        return new InetSocketAddress(address, port);
    }

    private static void reply(OutputStream out, int code) throws IOException {
        out.write(new byte[]{5, (byte) code, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    private static void pipe(InputStream from, OutputStream to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.read(buffer)) != -1; ) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
