/*
 * Runs DorvatiaService under Robolectric against a TorService bound through the shadow
 * application, then checks what reaches the page, the notification and the listeners. Tor's
 * progress is read two ways: recorder copies every ConnectionState that ListenerRegistry hands its
 * listeners into published, and call or awaitFrame read the JSON frames the bridge evaluates in
 * the WebView. ListenerRegistry and WebViewManager keep static state, so setUp adds and tearDown
 * removes the listener, and resetRegistry puts the registry back after each test. Work queued on
 * the work looper and the main looper runs only when the tests pump them, which is why every wait
 * helper drives both loopers itself.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;
import org.torproject.jni.TorService;

import unnamed.Callback;
import unnamed.ConnectionState;
import unnamed.JsBridge;
import unnamed.ListenerRegistry;
import unnamed.LoadState;
import unnamed.TorSettings;
import unnamed.WebViewManager;

/** The Tor service with the TorService stand-in bound as Android binds it, seen from the page. */
@RunWith(RobolectricTestRunner.class)
public class TorServiceTest {
    Application app;
    ServiceController<TorService> tor;
    ServiceController<DorvatiaService> service;
    MainActivity activity;
    ShadowWebView web;
    JsBridge bridge;
    /**
     * Holds states in the order they were published; tests clear it to look only at what follows
     * one step.
     */
    final List<ConnectionState> published = new ArrayList<>();
    /**
     * Removed again in tearDown, since ListenerRegistry.listeners is static and would otherwise
     * keep this test's list alive into the next test.
     */
    final Callback recorder = state -> published.add((ConnectionState) state);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bound before the activity is built, so any bindService for TorService made during setup
        // is answered with this instance's binder.
        tor = bindTor(app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(WebViewManager.webView);
        // The object the page reaches as __dorvatiaNative; tests post page messages straight into
        // it and read the replies from the WebView.
        bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
        ListenerRegistry.listeners.add(recorder);
    }

    @After
    public void tearDown() {
        // Static state is undone here, or the next test would see this test's WebView, listener
        // and Tor state; Tor is destroyed last, after the registry has been stopped.
        WebViewManager.tearDown();
        ListenerRegistry.listeners.remove(recorder);
        resetRegistry();
        tor.destroy();
    }

    // The TorService stand-in, bound as Android binds it. Also used by FetchTest and Start.
    static ServiceController<TorService> bindTor(Application app) {
        // create() runs onCreate only; the binder from onBind(null) is registered for this exact
        // intent, so a bind to TorService gets it directly and no service start takes place.
        ServiceController<TorService> tor = Robolectric.buildService(TorService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TorService.class),
                new ComponentName(app, TorService.class), tor.get().onBind(null));
        return tor;
    }

    // The process ends after a shutdown; here the registry's state is put back by hand.
    static void resetRegistry() {
        // The values below are the ones a fresh process starts with; a registry field that keeps
        // state across a start has to be reset here too, or tests will depend on their order.
        ListenerRegistry.stop();
        ListenerRegistry.selector = null;
        ListenerRegistry.errorLatched = false;
        ListenerRegistry.fullyBootstrapped = false;
        ListenerRegistry.torSettings = new TorSettings();
        ListenerRegistry.state = new ConnectionState(LoadState.STARTING, 0, null, null, 24);
        DorvatiaService.running = false;
    }

    void startService() {
        // Only create() is run, with no start command; idling the main looper then delivers what
        // onCreate posted, so the first STARTING state is already in published when the test
        // looks.
        service = Robolectric.buildService(DorvatiaService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main and the work looper, a second of the poller's clock at a time, until Tor is in
    // the wanted state.
    static ConnectionState await(LoadState wanted) throws Exception {
        Looper work = ListenerRegistry.workHandler().getLooper();
        // At most 300 rounds, so up to 300 s of the work looper's clock; idleFor moves that clock
        // on and runs the timed polls that come due, while the 20 ms sleep gives Tor's real
        // threads wall time.
        for (int i = 0; i < 300 && ListenerRegistry.state.status != wanted; i++) {
            shadowOf(work).idleFor(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last drain delivers anything queued as the state arrived; when the state was never
        // reached, the assertion fails and shows the last status.
        shadowOf(work).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wanted, ListenerRegistry.state.status);
        return ListenerRegistry.state;
    }

    // The reply frame to one page message; replies made on the work thread are waited for. The
    // main looper runs a task at a time, as Tor status frames pushed after a reply replace it.
    JSONObject call(String method, String args) throws Exception {
        // Remembered so a frame left over from an earlier message is not taken as this reply.
        String before = web.getLastEvaluatedJavascript();
        // The id is always t1; the reply is recognised by its "t" of "res", not by its id.
        bridge.postMessage("{\"id\":\"t1\",\"method\":\"" + method + "\",\"args\":" + args + "}");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Up to 1000 rounds with a 10 ms sleep each, so roughly ten seconds of wall time plus the
        // work done before the AssertionError.
        for (int i = 0; i < 1000; i++) {
            shadowOf(ListenerRegistry.workHandler().getLooper()).idle();
            JSONObject frame = lastFrame(before);
            while ((frame == null || !"res".equals(frame.optString("t"))) && !main.isIdle()) {
                main.runOneTask();
                frame = lastFrame(before);
            }
            if (frame != null && "res".equals(frame.optString("t"))) {
                return frame;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply to " + method);
    }

    JSONObject lastFrame(String before) throws Exception {
        String js = web.getLastEvaluatedJavascript();
        String head = "window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(";
        // Null when nothing was evaluated, when nothing new was evaluated since before, or when
        // the script is not a host frame; passing null as before accepts any frame.
        if (js == null || js.equals(before) || !js.startsWith(head)) {
            return null;
        }
        // Cuts away the prefix and the closing parenthesis:
        // "...__dorvatiaHostReceive({"t":"res"})" leaves {"t":"res"}.
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    // Runs the main looper a task at a time until the page's last frame is of this type (and state).
    JSONObject awaitFrame(String type, String state) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            JSONObject frame = lastFrame(null);
            // A null state matches any frame of the type, as the lock frame has no state.
            if (frame != null && type.equals(frame.optString("t")) && (state == null || state.equals(frame.optString("state")))) {
                return frame;
            }
            // Sleeps only when the main looper has nothing left, so frames posted from other
            // threads get time to arrive.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        throw new AssertionError("no " + type + " frame " + state);
    }

    String notificationText() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Id 1 is the id the first test asserts for the foreground notification, so this reads the
        // service's own status notification.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void theServiceGoesForegroundAndPublishesStartingThenReady() throws Exception {
        startService();
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        // The recorder is registered before the service starts, so the first state it sees is the
        // one published on start.
        assertEquals(LoadState.STARTING, published.get(0).status);
        assertEquals("Connecting to Tor…", published.get(0).msg);

        await(LoadState.READY);
        // At least one state between 0 and 100 progress was published on the way to READY.
        assertTrue(published.stream().anyMatch(s -> s.status == LoadState.STARTING && s.progress > 0 && s.progress < 100));
        assertEquals("Connected", ListenerRegistry.state.msg);
        assertEquals("Connected", notificationText());
        // The page also received the ready frame, with progress 100.
        assertEquals(100, awaitFrame("tor", "ready").getInt("progress"));
    }

    @Test
    public void torStatusAnswersTheCurrentState() throws Exception {
        startService();
        await(LoadState.READY);
        JSONObject value = call("torStatus", "{}").getJSONObject("value");
        assertEquals("ready", value.getString("state"));
        assertEquals("direct", value.getString("transport"));
    }

    @Test
    public void torRefreshAsksForNewCircuitsOnceTorIsReady() throws Exception {
        // Before the service starts, the refusal comes back as an error frame rather than a thrown
        // exception.
        assertEquals("tor_not_ready", call("torRefresh", "{}").getJSONObject("error").getString("code"));
        startService();
        await(LoadState.READY);
        // Snapshot of Tor's circuits; the reply to torRefresh comes first and the new circuits
        // only later, so the loop below waits up to about ten seconds for a different status with
        // a BUILT circuit.
        String circuits = tor.get().getInfo("circuit-status");
        assertTrue(call("torRefresh", "{}").getBoolean("ok"));
        String now = circuits;
        for (int i = 0; i < 1000 && (now.equals(circuits) || !now.contains("BUILT")); i++) {
            Thread.sleep(10);
            now = tor.get().getInfo("circuit-status");
        }
        assertNotEquals(circuits, now);
    }

    @Test
    public void torReconnectStaysOnATransportThatAnsweredAndOtherwiseMovesOn() throws Exception {
        // Port 0 lets the system pick a free loopback port; every request gets a 200 with no body,
        // as -1 means no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Points the onion name at this server; it lists no bridge address, so bridge addresses
        // resolve to nothing, and it is cleared in finally so other tests see no mapping.
        System.setProperty("dorvatia.tor.hosts", FetchTest.ONION + "=127.0.0.1:" + server.getAddress().getPort());
        try {
            startService();
            await(LoadState.READY);
            // An onion answered through direct: the reconnect keeps direct and checks its new circuits.
            assertEquals(200, call("fetch", "{\"url\":\"http://" + FetchTest.ONION + "/\"}").getJSONObject("value").getInt("status"));
            String circuits = tor.get().getInfo("circuit-status");
            published.clear();
            assertTrue(call("torReconnect", "{}").getBoolean("ok"));
            // await returns the state that reached READY, and key.id names the transport it used.
            assertEquals("direct", await(LoadState.READY).key.id);
            assertTrue(published.stream().allMatch(s -> s.key.id.equals("direct")));
            assertNotEquals(circuits, tor.get().getInfo("circuit-status"));

            // No onion answered since, and the bridges are unreachable: it moves on and never says ready.
            published.clear();
            assertTrue(call("torReconnect", "{}").getBoolean("ok"));
            Looper work = ListenerRegistry.workHandler().getLooper();
            // No sleep here: only the simulated clock moves, for at most 300 s, until a state at
            // progress 50 or a READY one shows up.
            for (int i = 0; i < 300 && published.stream().noneMatch(s -> s.progress == 50 || s.status == LoadState.READY); i++) {
                shadowOf(work).idleFor(Duration.ofSeconds(1));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The selector has left direct and sits on webtunnel, which stalls at 50 and never
            // reaches READY.
            assertEquals("webtunnel", ListenerRegistry.state.key.id);
            assertTrue(published.stream().anyMatch(s -> s.progress == 50));
            assertTrue(published.stream().noneMatch(s -> s.status == LoadState.READY));
        } finally {
            server.stop(0);
            System.clearProperty("dorvatia.tor.hosts");
        }
    }

    @Test
    public void getTorSettingsAnswersModeBridgesAndPadding() throws Exception {
        startService();
        JSONObject value = call("getTorSettings", "{}").getJSONObject("value");
        // The defaults when nothing has been saved: automatic mode, no custom bridges, normal
        // padding.
        assertEquals("auto", value.getString("mode"));
        assertEquals(0, value.getJSONArray("customBridges").length());
        assertFalse(value.getBoolean("reducedPadding"));
    }

    @Test
    public void setTorSettingsRefusesABadModeAndSavesAndAppliesAGoodOne() throws Exception {
        startService();
        await(LoadState.READY);
        JSONObject bad = call("setTorSettings", "{\"mode\":\"fast\"}");
        assertEquals("invalid_settings", bad.getJSONObject("error").getString("code"));

        String circuits = tor.get().getInfo("circuit-status");
        assertTrue(call("setTorSettings", "{\"mode\":\"direct\",\"reducedPadding\":true}").getBoolean("ok"));
        // Saved in the tor_settings preferences; the page's reducedPadding is stored under the key
        // reduced_padding.
        assertEquals("direct", app.getSharedPreferences("tor_settings", 0).getString("mode", null));
        assertTrue(app.getSharedPreferences("tor_settings", 0).getBoolean("reduced_padding", false));
        await(LoadState.READY);
        // The new settings went to Tor: the network was switched off and on, so the circuits are new.
        assertNotEquals(circuits, tor.get().getInfo("circuit-status"));
        assertTrue(call("getTorSettings", "{}").getJSONObject("value").getBoolean("reducedPadding"));
    }

    @Test
    public void aTorErrorBroadcastTurnsTheStatusToError() throws Exception {
        startService();
        app.sendBroadcast(new Intent("org.torproject.android.intent.action.ERROR")
                .putExtra(Intent.EXTRA_TEXT, "  cannot bind port  ")
                .putExtra("org.torproject.android.intent.extra.SERVICE_PACKAGE_NAME", app.getPackageName()));
        awaitFrame("tor", "error");
        assertEquals(LoadState.ERROR, ListenerRegistry.state.status);
        assertEquals("Tor connection failed (cannot bind port)", ListenerRegistry.state.msg);
    }

    @Test
    public void quitEndsTheServiceAndTheActivities() throws Exception {
        startService();
        // The QUIT action sent as a start command with startId 1, the way the notification's
        // action would arrive.
        service.withIntent(new Intent("app.dorvatia.action.QUIT")).startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(activity.isFinishing());
        assertFalse(ListenerRegistry.started);
        // The default is true, so this passes only if want_running was actually written as false.
        assertFalse(app.getSharedPreferences("background", 0).getBoolean("want_running", true));
        // The process is killed after a delay on the main looper; 500 ms of its clock lets that
        // task run, and ShadowProcess records the kill instead of ending the test JVM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void removingTheTaskLocksThePageWhenEnabledAndShutsDownOtherwise() throws Exception {
        startService();
        await(LoadState.READY);
        // First with the background setting at its default: the page gets a lock frame and Tor
        // keeps running.
        service.get().onTaskRemoved(activity.getIntent());
        awaitFrame("lock", null);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(ListenerRegistry.started);

        // The reply is not checked; once background is off, the same task removal stops the
        // service, finishes the activity and stops the registry.
        call("bgSet", "{\"enabled\":false}");
        service.get().onTaskRemoved(activity.getIntent());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(activity.isFinishing());
        assertFalse(ListenerRegistry.started);
    }
}
