package unnamed;

import RalsaLix.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.freehaven.tor.control.TorControlConnection;

import org.torproject.jni.TorService;

public final class ListenerRegistry {

    public static Context appContext;
    public static boolean started;
    public static boolean stopping;
    public static long startTime;
    public static volatile TorService torService;
    public static volatile boolean errorLatched;
    public static boolean fullyBootstrapped;
    public static long bridgeUpdateMillis;
    public static volatile boolean persistLastWorking;
    public static volatile TorControlConnection controlConnection;
    public static SettingsStore settingsStore;
    public static volatile EntryList entries;
    public static PtHolder ptManager;
    public static TransportSelector selector;

    public static final ListenerRegistry INSTANCE = new ListenerRegistry();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final LazyValue handlerProvider;

    public static final CopyOnWriteArrayList listeners;

    public static final ReentrantLock lock;
    public static final Condition stateChanged;

    public static volatile ConnectionState state;
    public static volatile int socksPort;
    public static volatile NetworkState networkState;
    public static Set bridgeFingerprints;
    public static final Object bridgesLock;
    public static TorSettings torSettings;

    public static final TorServiceConnection serviceConnection;
    public static final TorStatusReceiver receiver;
    public static final TorEventListener eventListener;
    public static final TorBootstrapPoller bootstrapPoller;
    public static final RequestTracker eventHandler;

    static {
        handlerProvider = new LazyValue(new RequestTracker((byte) 4));
        listeners = new CopyOnWriteArrayList<>();
        lock = new ReentrantLock();
        stateChanged = lock.newCondition();
        state = new ConnectionState(LoadState.STARTING, 0, null, null, 24);
        socksPort = -1;
        networkState = NetworkState.ONLINE;
        bridgeFingerprints = Collections.EMPTY_SET;
        bridgesLock = new Object();
        torSettings = new TorSettings();
        serviceConnection = new TorServiceConnection();
        receiver = new TorStatusReceiver((byte) 1);
        eventListener = new TorEventListener();
        bootstrapPoller = new TorBootstrapPoller((byte) 2);
        eventHandler = new RequestTracker((byte) 4);
    }

    public static void setReducedConnectionPadding(boolean enabled) {
        TorService service = torService;
        if (service != null) {
            TorControlConnection connection = service.getTorControlConnection();
            if (connection != null) {
                try {
                    String value = enabled ? "1" : "0";
                    for (String command : (List<String>) BooleanUtils.listOf(SetConfCommands.buildSetConfCommand(
                            BooleanUtils.listOf(new ValuePair("ReducedConnectionPadding", value))))) {
                        sendCommand(connection, command);
                    }
                } catch (Exception e) {
                    AppLogger.log("TorManager", "cannot set ReducedConnectionPadding: ".concat(e.getClass().getSimpleName()));
                }
            }
        }
    }

    public static int awaitSocksPort(long timeoutMillis) {
        try {
            long remainingNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            try {
                // Wait until a port is known, the time is up or Tor failed
                for (; socksPort <= 0 && remainingNanos > 0L && state.status != LoadState.ERROR;
                        remainingNanos = stateChanged.awaitNanos(remainingNanos)) {
                }
                return socksPort;
            } finally {
                reentrantLock.unlock();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int awaitCheckedSocksPort(long timeoutMillis) {
        if (awaitSocksPort(timeoutMillis) > 0) {
            CompletableFuture future = new CompletableFuture<>();
            workHandler().post(new CompletingRunnable(future, (byte) 2));
            long waitMillis = timeoutMillis < 1000L ? 1000L : timeoutMillis;
            try {
                Object result = future.get(waitMillis, TimeUnit.MILLISECONDS);
                return ((Number) result).intValue();
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static void updateBridgeFingerprints(ViewKey key) {
        bridgeUpdateMillis = System.currentTimeMillis();
        Set fingerprints;
        if (key == ViewKey.DIRECT) {
            fingerprints = Collections.EMPTY_SET;
        } else {
            Iterable bridgeLines = bridgesFor(key);
            ArrayList found = new ArrayList<>();
            for (BridgeLine bridge : (Iterable<BridgeLine>) bridgeLines) {
                String line = TextUtil.trim(bridge.line).toString();
                Pattern pattern = Pattern.compile(" +");
                Matcher matcher = pattern.matcher(line);
                List fields;
                if (!matcher.find()) {
                    fields = BooleanUtils.listOf(line);
                } else {
                    ArrayList parts = new ArrayList<>(10);
                    int start = 0;
                    do {
                        parts.add(line.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    parts.add(line.subSequence(start, line.length()).toString());
                    fields = parts;
                }
                // The third word of a bridge line is the relay fingerprint
                String candidate = (String) CollectionUtils.getOrNull(fields, 2);
                String fingerprint = null;
                if (candidate != null) {
                    if (!BridgeLineParser.fingerprintPattern.matches(candidate)) {
                        candidate = null;
                    }
                    if (candidate != null) {
                        fingerprint = candidate.toUpperCase(Locale.ROOT);
                    }
                }
                if (fingerprint != null) {
                    found.add(fingerprint);
                }
            }
            fingerprints = CollectionUtils.toSet(found);
        }
        bridgeFingerprints = fingerprints;
        TorService service = torService;
        if (service != null) {
            TorControlConnection connection = service.getTorControlConnection();
            if (connection != null) {
                try {
                    sendCommand(connection, "SIGNAL NEWNYM");
                } catch (Exception e) {
                    AppLogger.log("TorManager", "NEWNYM failed: ".concat(e.getClass().getSimpleName()));
                }
            }
        }
        String message = "verifying " + key.id + " (" + bridgeFingerprints.size() + " bridge fingerprints)";
        AppLogger.logger.log('D', "TorManager", message);
    }

    public static void applyBridgeConfig(ViewKey viewKey) throws IllegalAccessException, NoSuchMethodException {
        TorService service = torService;
        if (service != null) {
            TorControlConnection connection = service.getTorControlConnection();
            if (connection != null) {
                List resultList;
                if (viewKey == ViewKey.DIRECT) {
                    PtHolder manager = ptManager;
                    if (manager != null) {
                        manager.stopAllSessions();
                    }
                    resultList = Lists.listOf(new String[]{
                            SetConfCommands.buildSetConfCommand(BooleanUtils.listOf(new ValuePair("DisableNetwork", "1"))),
                            SetConfCommands.buildSetConfCommand(Lists.listOf(new ValuePair[]{
                                    new ValuePair("UseBridges", "0"),
                                    new ValuePair("Bridge", null),
                                    new ValuePair("ClientTransportPlugin", null),
                                    new ValuePair("DisableNetwork", "0")
                            }))
                    });
                } else {
                    List bridgeLines = bridgesFor(viewKey);
                    if (bridgeLines.isEmpty()) {
                        Checks.notFound("no bridges for ".concat(viewKey.id));
                        return;
                    }
                    PtHolder manager = ptManager;
                    if (manager == null) {
                        Checks.missing("no PT manager");
                        return;
                    }
                    HashMap activeSessions = (HashMap) manager.slot6;
                    ArrayList transports = new ArrayList<>(CollectionUtils.sizeOrDefault(bridgeLines, 10));
                    Iterator bridgeIterator = bridgeLines.iterator();
                    while (bridgeIterator.hasNext()) {
                        transports.add(((BridgeLine) bridgeIterator.next()).transport);
                    }
                    List transportNames = CollectionUtils.distinct(transports);
                    Set running = activeSessions.keySet();
                    // Stop transports that no bridge line needs any more
                    for (String transport : (List<String>) CollectionUtils.toList(running)) {
                        if (!transportNames.contains(transport)) {
                            try {
                                manager.getController().stop(transport);
                            } catch (Exception ignored) {
                            }
                            ((HashMap) manager.slot6).remove(transport);
                        }
                    }
                    HashMap mapOfPorts = new HashMap<>();
                    for (String transport : (List<String>) transportNames) {
                        String sessionArgs;
                        if (ObjectUtil.areEqual(transport, "snowflake")) {
                            Iterator transportLines = bridgeLines.iterator();
                            BridgeLine bridge;
                            do {
                                if (!transportLines.hasNext()) {
                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                }
                                bridge = (BridgeLine) transportLines.next();
                            } while (!ObjectUtil.areEqual(bridge.transport, transport));
                            // Options follow the transport name and address as key=value words
                            Iterable words = CollectionUtils.tail(StringUtils.splitOn(bridge.line, new char[]{' '}), 2);
                            ArrayList options = new ArrayList<>();
                            for (Object word : words) {
                                if (StringUtils.indexOf((String) word, '=', 0, 6) > 0) {
                                    options.add(word);
                                }
                            }
                            int capacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(options, 10));
                            if (capacity < 16) {
                                capacity = 16;
                            }
                            LinkedHashMap args = new LinkedHashMap<>(capacity);
                            int size = options.size();
                            int index = 0;
                            while (index < size) {
                                String option = (String) options.get(index);
                                index++;
                                int separator = StringUtils.indexOf(option, '=', 0, 6);
                                String name = separator == -1 ? option : option.substring(0, separator);
                                int valueStart = StringUtils.indexOf(option, '=', 0, 6);
                                if (valueStart != -1) {
                                    valueStart++;
                                    option = option.substring(valueStart, option.length());
                                }
                                args.put(name, option);
                            }
                            Controller controller = manager.getController();
                            String brokerUrl = (String) args.get("url");
                            if (brokerUrl == null) {
                                brokerUrl = "";
                            }
                            controller.setSnowflakeBrokerUrl(brokerUrl);
                            Controller frontsController = manager.getController();
                            String fronts = (String) args.get("fronts");
                            if (fronts == null) {
                                fronts = (String) args.get("front");
                            }
                            if (fronts == null) {
                                fronts = "";
                            }
                            frontsController.setSnowflakeFrontDomains(fronts);
                            Controller iceController = manager.getController();
                            String iceServers = (String) args.get("ice");
                            if (iceServers == null) {
                                iceServers = "";
                            }
                            iceController.setSnowflakeIceServers(iceServers);
                            Controller ampController = manager.getController();
                            String ampCache = (String) args.get("ampcache");
                            if (ampCache == null) {
                                ampCache = "";
                            }
                            ampController.setSnowflakeAmpCacheUrl(ampCache);
                            Controller sqsController = manager.getController();
                            String sqsQueue = (String) args.get("sqsqueue");
                            if (sqsQueue == null) {
                                sqsQueue = "";
                            }
                            sqsController.setSnowflakeSqsUrl(sqsQueue);
                            Controller credsController = manager.getController();
                            String sqsCreds = (String) args.get("sqscreds");
                            if (sqsCreds == null) {
                                sqsCreds = "";
                            }
                            credsController.setSnowflakeSqsCreds(sqsCreds);
                            manager.getController().setSnowflakeMaxPeers(1L);
                            sessionArgs = bridge.line;
                        } else {
                            sessionArgs = "";
                        }
                        // Restart the transport only when its arguments changed
                        if (!ObjectUtil.areEqual(activeSessions.get(transport), sessionArgs)) {
                            if (activeSessions.containsKey(transport)) {
                                try {
                                    manager.getController().stop(transport);
                                } catch (Exception ignored) {
                                }
                                ((HashMap) manager.slot6).remove(transport);
                            }
                            manager.getController().start(transport, "");
                            activeSessions.put(transport, sessionArgs);
                        }
                        int port = (int) manager.getController().port(transport);
                        if (1 > port || port >= 65536) {
                            String message = ResourceCloser.concatThree("transport ", transport, " has no port");
                            throw new IllegalStateException(message);
                        }
                        mapOfPorts.put(transport, port);
                    }
                    if (bridgeLines.isEmpty()) {
                        Checks.invalid("no bridge lines");
                        return;
                    }
                    ArrayList lines = new ArrayList<>();
                    lines.add(new ValuePair("UseBridges", "1"));
                    ArrayList pluginTransports = new ArrayList<>(CollectionUtils.sizeOrDefault(bridgeLines, 10));
                    Iterator pluginIterator = bridgeLines.iterator();
                    while (pluginIterator.hasNext()) {
                        pluginTransports.add(((BridgeLine) pluginIterator.next()).transport);
                    }
                    for (String transport : (List<String>) CollectionUtils.distinct(pluginTransports)) {
                        if (BridgeLineParser.supportedTransports.contains(transport)) {
                            Integer port = (Integer) mapOfPorts.get(transport);
                            if (port == null) {
                                throw new IllegalArgumentException("no port for " + transport);
                            }
                            int portNumber = port;
                            if (1 <= portNumber && portNumber < 65536) {
                                String plugin = transport + " socks5 127.0.0.1:" + portNumber;
                                lines.add(new ValuePair("ClientTransportPlugin", plugin));
                                continue;
                            }
                            Checks.invalid("bad port");
                            return;
                        }
                        Checks.invalid("unknown transport");
                        return;
                    }
                    for (BridgeLine bridgeLine : (List<BridgeLine>) bridgeLines) {
                        String bridge = bridgeLine.line;
                        lines.add(new ValuePair("Bridge", bridge));
                    }
                    lines.add(new ValuePair("DisableNetwork", "0"));
                    resultList = Lists.listOf(new String[]{
                            SetConfCommands.buildSetConfCommand(BooleanUtils.listOf(new ValuePair("DisableNetwork", "1"))),
                            SetConfCommands.buildSetConfCommand(lines)
                    });
                }
                for (String command : (List<String>) resultList) {
                    sendCommand(connection, command);
                }
                return;
            }
        }
        Checks.missing("no control connection");
    }

    public static void reportError(ListenerRegistry registry, String message, ViewKey viewKey, int flags) {
        ViewKey resolvedViewKey = (flags & 2) != 0 ? state.key : viewKey;
        boolean latch = (flags & 4) == 0;
        AppLogger.log("TorManager", "tor error: " + message);
        if (latch) {
            errorLatched = true;
        }
        registry.setState(new ConnectionState(LoadState.ERROR, state.progress, message, resolvedViewKey, 16));
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            stateChanged.signalAll();
        } finally {
            reentrantLock.unlock();
        }
    }

    public static Handler workHandler() {
        return (Handler) handlerProvider.get();
    }

    public static List bridgesFor(ViewKey viewKey) {
        int ordinal = viewKey.ordinal();
        if (ordinal != 0) {
            if (ordinal != 5) {
                EntryList loaded = entries;
                List list = (List) (loaded == null ? EntryList.EMPTY : loaded).bridgesByTransport.get(viewKey);
                if (list != null) {
                    return list;
                }
            } else {
                // This transport takes the bridge lines from the user's settings
                ParseResult parsed = BridgeLineParser.parseBridgeLines(torSettings.customList);
                ValidLines custom;
                if (parsed instanceof ValidLines) {
                    custom = (ValidLines) parsed;
                } else {
                    custom = null;
                }
                ArrayList list = null;
                if (custom != null) {
                    list = custom.lines;
                }
                if (list != null) {
                    return list;
                }
            }
        }
        return Collections.EMPTY_LIST;
    }

    public static EntryList loadEntries(Context context) {
        EntryList loaded = entries;
        if (loaded != null) {
            return loaded;
        }
        synchronized (bridgesLock) {
            EntryList current = entries;
            if (current == null) {
                EntryList parsed;
                try {
                    InputStream stream = context.getApplicationContext().getAssets().open("tor-bridges.json");
                    String json;
                    try {
                        byte[] bytes = FileUtils.readBytes(stream);
                        json = new String(bytes, StandardCharsets.UTF_8);
                    } catch (Throwable readFailure) {
                        ServiceHelpers.closeFinally(stream, readFailure);
                        throw readFailure;
                    }
                    stream.close();
                    parsed = BridgeConfigReader.read(json);
                } catch (Exception e) {
                    AppLogger.log("TorManager", "built-in bridges unreadable: ".concat(e.getClass().getSimpleName()));
                    parsed = EntryList.EMPTY;
                }
                entries = parsed;
                return parsed;
            }
            return current;
        }
    }

    public static void checkSocksPort() {
        TorService service = torService;
        if (service != null) {
            int port;
            try {
                port = ControlReplies.parsePort(service.getInfo("net/listeners/socks"));
            } catch (Exception noListener) {
                return;
            }
            if (port != socksPort) {
                if (socksPort > 0 && port > 0) {
                    AppLogger.logger.log('D', "TorManager", "onion SOCKS port changed");
                }
                setSocksPort(port);
            }
        }
    }

    public static void rememberWorking(ViewKey viewKey) {
        if (viewKey != ViewKey.CUSTOM) {
            SettingsStore store = settingsStore;
            ViewKey saved;
            if (store != null) {
                String workingName = store.preferences.getString("last_working", null);
                saved = ScreenOffModeAdapter.findSpecByName(workingName);
            } else {
                saved = null;
            }
            if (saved != viewKey) {
                SettingsStore prefsStore = settingsStore;
                if (prefsStore != null) {
                    SharedPreferences preferences = prefsStore.preferences;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("last_working", viewKey != null ? viewKey.id : null);
                    editor.apply();
                }
                String message = ResourceCloser.concatThree("relay answered via ", viewKey.id, ": tried first next time");
                AppLogger.logger.log('D', "TorManager", message);
            }
        }
    }

    public static void sendCommand(TorControlConnection connection, String command) throws IllegalAccessException,
            NoSuchMethodException {
        try {
            for (int i = 0; i < command.length(); i++) {
                char ch = command.charAt(i);
                if (ch == '\r' || ch == '\n') {
                    Checks.invalid("control characters in command");
                    return;
                }
            }
            Class[] paramTypes = {String.class, String.class};
            Method sendMethod = TorControlConnection.class.getDeclaredMethod("sendAndWaitForResponse", paramTypes);
            sendMethod.setAccessible(true);
            try {
                sendMethod.invoke(connection, command + "\r\n", null);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Called with -1 when a reconnect starts over; as in onBootstrapProgress, fullyBootstrapped
    // only ever turns true, so a reconnect after a full bootstrap checks circuits before READY.
    public static void setBootstrapProgress(int progress) {
        if (progress >= 100) {
            fullyBootstrapped = true;
        }
    }

    public static void setSocksPort(int port) {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            socksPort = port;
            stateChanged.signalAll();
        } finally {
            reentrantLock.unlock();
        }
    }

    public static void stop() {
        if (started) {
            stopping = true;
            started = false;
            Context context = appContext;
            if (context != null) {
                try {
                    TorControlConnection connection = controlConnection;
                    if (connection != null) {
                        connection.removeRawEventListener(eventListener);
                    }
                } catch (Exception ignored) {
                }
                controlConnection = null;
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception ignored) {
                }
                try {
                    context.unbindService(serviceConnection);
                } catch (Exception ignored) {
                }
                torService = null;
                setSocksPort(-1);
                PtHolder manager = ptManager;
                workHandler().post(new TargetRunnable(manager, (byte) 16));
            }
        }
    }

    public static void writeTorrc(Context context) {
        File torrc = TorService.getTorrc(context);
        File parentFile = torrc.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        SettingsStore store = settingsStore;
        boolean reducedPadding = (store == null ? new SettingsStore(context, (byte) 2) : store).getSplitConfig().reducedPadding;
        StringBuilder builder = new StringBuilder("# Written by ExampleApp at every start. Do not edit.\nSOCKSPort auto OnionTrafficOnly PreferSOCKSNoAuth\nSOCKSPort 127.0.0.2:auto NoOnionTraffic PreferSOCKSNoAuth\nHTTPTunnelPort 0\nAvoidDiskWrites 1\nDisableNetwork 1\n");
        if (reducedPadding) {
            builder.append("ReducedConnectionPadding 1\n");
        }
        String contents = builder.toString();
        // Write to a temporary file first so a partly written torrc is never read
        File tempFile = new File(torrc.getParentFile(), "torrc.tmp");
        FileUtils.writeText(tempFile, contents);
        if (!tempFile.renameTo(torrc)) {
            FileUtils.writeText(torrc, contents);
            tempFile.delete();
        }
    }

    public final void connectWith(ViewKey transport) {
        ListenerRegistry registry = INSTANCE;
        TransportSelector transportSelector = selector;
        if (transportSelector != null) {
            persistLastWorking = false;
            setSocksPort(-1);
            int count = transportSelector.transports.size();
            ViewKey currentTransport = transport;
            int attempt = 0;
            while (attempt < count) {
                registry.setState(new ConnectionState(LoadState.STARTING, 0, currentTransport.summary(), currentTransport, 16));
                try {
                    applyBridgeConfig(currentTransport);
                    checkSocksPort();
                    if (fullyBootstrapped) {
                        updateBridgeFingerprints(currentTransport);
                    }
                    return;
                } catch (Exception e) {
                    AppLogger.log("TorManager", "cannot use " + currentTransport.id + ": " + e.getClass().getSimpleName());
                    long now = SystemClock.elapsedRealtime();
                    ViewKey next;
                    if (transportSelector.config != TransportMode.AUTO) {
                        next = null;
                    } else {
                        next = transportSelector.advance(now, "could not start").key;
                    }
                    if (next == null) {
                        reportError(registry, "Could not start ".concat(currentTransport.label), currentTransport, 4);
                        return;
                    }
                    attempt++;
                    currentTransport = next;
                }
            }
            reportError(this, "Could not configure Tor", currentTransport, 4);
        }
    }

    public final void onBootstrapProgress(BootstrapProgress bootstrapProgress) {
        if (state.status != LoadState.ERROR) {
            TransportSelector transportSelector = selector;
            if (transportSelector != null) {
                int progress = bootstrapProgress.progress;
                if (progress >= 100) {
                    fullyBootstrapped = true;
                }
                if (bridgeUpdateMillis > 0L) {
                    checkCircuits(transportSelector);
                    return;
                }
                TransportDecision decision = transportSelector.onProgress(progress, SystemClock.elapsedRealtime());
                if (decision instanceof StayDecision && !transportSelector.exhausted) {
                    ArrayList parts = ByteArrays.asList(new String[]{bootstrapProgress.summary, bootstrapProgress.warning});
                    String detail = null;
                    String joined = CollectionUtils.joinToString(parts, ": ", null, 62);
                    if (joined.length() != 0) {
                        detail = joined;
                    }
                    String statusText = transportSelector.currentTransport().summary()
                            .concat(detail != null ? ResourceCloser.concatThree(" (", detail, ")") : "");
                    setState(new ConnectionState(LoadState.STARTING, bootstrapProgress.progress, statusText,
                            transportSelector.currentTransport(), 16));
                } else {
                    handleDecision(decision);
                }
                if (socksPort <= 0) {
                    checkSocksPort();
                }
            }
        }
    }

    public final void handleDecision(TransportDecision decision) {
        if (decision instanceof ReadyDecision) {
            ViewKey key = ((ReadyDecision) decision).key;
            if (persistLastWorking) {
                rememberWorking(key);
            }
            LoadState readyState = LoadState.READY;
            String summary;
            if (key == ViewKey.DIRECT) {
                summary = "Connected";
            } else {
                summary = "Connected via ".concat(key.label);
            }
            setState(new ConnectionState(readyState, 100, summary, key, 16));
            return;
        }
        if (decision instanceof SwitchDecision) {
            SwitchDecision switchDecision = (SwitchDecision) decision;
            String message = "switching to " + switchDecision.key.id + ": " + switchDecision.reason;
            AppLogger.logger.log('D', "TorManager", message);
            connectWith(switchDecision.key);
            return;
        }
        if (!decision.equals(StayDecision.INSTANCE)) {
            throw new UnknownRequestException();
        }
    }

    public final void loadSettings(TorSettings tor) {
        EntryList entriesHolder = entries;
        TorSettings mergedSettings = (entriesHolder == null ? EntryList.EMPTY : entriesHolder).applyTo(tor);
        torSettings = mergedSettings;
        setReducedConnectionPadding(mergedSettings.reducedPadding);
        TransportMode configMode = mergedSettings.mode;
        EntryList entriesList = entries;
        List transportOrder = (entriesList == null ? EntryList.EMPTY : entriesList).bridges;
        SettingsStore prefsStore = settingsStore;
        ViewKey lastWorkingKey;
        if (prefsStore != null) {
            String workingName = prefsStore.preferences.getString("last_working", null);
            lastWorkingKey = ScreenOffModeAdapter.findSpecByName(workingName);
        } else {
            lastWorkingKey = null;
        }
        TransportSelector selectorInstance = new TransportSelector(configMode, transportOrder, lastWorkingKey);
        selector = selectorInstance;
        String message = "connect mode " + configMode.id + ", order "
                + CollectionUtils.joinToString(selectorInstance.transports, null, new ByteCallback((byte) 9), 31);
        AppLogger.logger.log('D', "TorManager", message);
        long now = SystemClock.elapsedRealtime();
        selectorInstance.index = 0;
        selectorInstance.exhausted = false;
        selectorInstance.lastAttemptTime = now;
        selectorInstance.lastProgressTime = now;
        selectorInstance.bestProgress = -1;
        connectWith(selectorInstance.currentTransport());
    }

    public final synchronized void setState(ConnectionState newState) {
        ConnectionState updated = ConnectionState.copy(newState, null, networkState, 15);
        if (updated.equals(state)) {
            return;
        }
        LoadState previousStatus = state.status;
        LoadState errorStatus = LoadState.ERROR;
        // While running, a latched error is only replaced by another error
        if (previousStatus == errorStatus && updated.status != errorStatus && started && errorLatched) {
            return;
        }
        state = updated;
        LoadState status = updated.status;
        int progress = updated.progress;
        String keyId = updated.key.id;
        String networkId = updated.network.id;
        String message = "tor: " + status + " " + progress + " " + keyId + " network " + networkId;
        AppLogger.logger.log('D', "TorManager", message);
        mainHandler.post(new TargetRunnable(updated, (byte) 15));
    }

    public final void checkCircuits(TransportSelector transportSelector) {
        String output = null;
        try {
            TorService service = torService;
            if (service != null) {
                output = service.getInfo("circuit-status");
            }
        } catch (Exception ignored) {
        }
        long bootstrapTime = bridgeUpdateMillis;
        Set bridges = bridgeFingerprints;
        if (output != null && !StringUtils.isBlank(output)) {
            String circuitsData = StringUtils.removePrefix(output, "circuit-status=");
            LineIterator lines = new LineIterator(circuitsData);
            while (lines.hasNext()) {
                String line = (String) lines.next();
                String trimmed = TextUtil.trim(line).toString();
                Pattern pattern = Pattern.compile("\\s+");
                Matcher matcher = pattern.matcher(trimmed);
                List fields;
                if (!matcher.find()) {
                    fields = BooleanUtils.listOf(trimmed);
                } else {
                    ArrayList parts = new ArrayList<>(10);
                    int start = 0;
                    do {
                        parts.add(trimmed.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    parts.add(trimmed.subSequence(start, trimmed.length()).toString());
                    fields = parts;
                }
                // A built circuit lists its first hop as "$FINGERPRINT..." in the third field
                if (fields.size() >= 3 && ObjectUtil.areEqual(fields.get(1), "BUILT")
                        && StringUtils.startsWith((String) fields.get(2), false, "$")) {
                    String fingerprint = ((String) fields.get(2)).substring(1);
                    int length = fingerprint.length();
                    for (int i = 0; i < length; i++) {
                        if (!Character.isLetterOrDigit(fingerprint.charAt(i))) {
                            fingerprint = fingerprint.substring(0, i);
                            break;
                        }
                    }
                    String upperFingerprint = fingerprint.toUpperCase(Locale.ROOT);
                    if (bridges.isEmpty() || bridges.contains(upperFingerprint)) {
                        RegexMatch matchResult = PatternRegex.find(ControlReplies.circuitTimePattern, line);
                        if (matchResult != null) {
                            String timestamp = (String) ((List) matchResult.groupValues()).get(1);
                            if (timestamp != null) {
                                try {
                                    // Only circuits built after the verification started count
                                    if (LocalDateTime.parse(timestamp).toInstant(ZoneOffset.UTC).toEpochMilli() + 999L < bootstrapTime) {
                                        continue;
                                    }
                                } catch (Exception invalidFormat) {
                                    continue;
                                }
                                bridgeUpdateMillis = 0L;
                                handleDecision(transportSelector.onProgress(100, SystemClock.elapsedRealtime()));
                                return;
                            }
                        }
                    }
                }
            }
        }
        if (!transportSelector.exhausted) {
            setState(new ConnectionState(LoadState.STARTING, 50, transportSelector.currentTransport().summary(),
                    transportSelector.currentTransport(), 16));
            TransportDecision decision = transportSelector.checkTimeout(SystemClock.elapsedRealtime());
            if (decision instanceof SwitchDecision) {
                handleDecision(decision);
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
