/*
 * Checks bridge and pluggable-transport settings as the page sets them. Each test changes the
 * tor_settings preferences through setTorSettings, or writes them before the service starts, then
 * waits for a READY state and inspects what Tor reports. It borrows TorServiceTest's fixture,
 * calling its setUp and tearDown around its own and reading its published states and Tor handle.
 * Before that fixture starts, a system property maps both custom bridge addresses onto one local
 * socket, so only those bridges can be reached.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConnectionState;
import unnamed.ListenerRegistry;
import unnamed.LoadState;
import unnamed.ViewKey;

/** Bridges and pluggable transports, from the page, with the TorService and transport stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * FP1 shows up in circuit-status as the first hop when Tor uses LINE1, which is how the tests
     * see that bridges took effect.
     */
    static final String FP1 = "0123456789ABCDEF0123456789ABCDEF01234567";
    /**
     * Documentation-range addresses; they are reachable here only through the mapping set in
     * setUp.
     */
    static final String LINE1 = "obfs4 192.0.2.1:443 " + FP1 + " cert=abc iat-mode=0";
    static final String LINE2 = "obfs4 192.0.2.2:443 89ABCDEF0123456789ABCDEF0123456789ABCDEF cert=def iat-mode=0";
    /**
     * A plain instance driven by hand: the runner does not call its setUp and tearDown, this class
     * does.
     */
    final TorServiceTest host = new TorServiceTest();
    ServerSocket bridge;

    @Before
    public void setUp() throws Exception {
        // The two bridges of the custom lines answer on this machine; the built-in ones don't.
        bridge = new ServerSocket(0, 200, InetAddress.getLoopbackAddress());
        // Both addresses map to the same port, and the property is set before host.setUp so it is
        // in place when the fixture starts.
        System.setProperty("dorvatia.tor.hosts", "192.0.2.1:443=127.0.0.1:" + bridge.getLocalPort()
                + ",192.0.2.2:443=127.0.0.1:" + bridge.getLocalPort());
        host.setUp();
    }

    @After
    public void tearDown() throws Exception {
        host.tearDown();
        // Cleared only after the fixture is torn down, leaving no mapping for later tests.
        System.clearProperty("dorvatia.tor.hosts");
        bridge.close();
    }

    SharedPreferences prefs() {
        // Mode 0 is private; these are the preferences setTorSettings writes and the service
        // reads.
        return host.app.getSharedPreferences("tor_settings", 0);
    }

    @Test
    public void customBridgesAreSavedSentToTorAndAnswered() throws Exception {
        host.startService();
        host.await(LoadState.READY);
        String args = new JSONObject().put("mode", "custom")
                .put("customBridges", new JSONArray().put(LINE1).put("bridge " + LINE2)).toString();
        assertTrue(host.call("setTorSettings", args).getBoolean("ok"));
        assertEquals(new JSONArray().put(LINE1).put(LINE2).toString(), prefs().getString("custom", null));

        // Saving restarts Tor, so the test waits for READY again and checks the new state's
        // message.
        ConnectionState state = host.await(LoadState.READY);
        assertEquals("Connected via your bridges", state.msg);
        // Tor took UseBridges 1, the obfs4 plugin's port and the lines: its circuits start at a bridge.
        assertTrue(host.tor.get().getInfo("circuit-status").contains(" BUILT $" + FP1 + "~"));
        // getTorSettings returns the same normalized lines that were saved.
        JSONObject value = host.call("getTorSettings", "{}").getJSONObject("value");
        assertEquals("custom", value.getString("mode"));
        assertEquals(new JSONArray().put(LINE1).put(LINE2).toString(), value.getJSONArray("customBridges").toString());
    }

    @Test
    public void customWithoutAValidLineIsRefused() throws Exception {
        // A line of only spaces does not count as a bridge line.
        JSONObject empty = host.call("setTorSettings", "{\"mode\":\"custom\",\"customBridges\":[\"  \"]}");
        assertEquals("invalid_settings", empty.getJSONObject("error").getString("code"));
        assertEquals("Custom mode needs at least one bridge line", empty.getJSONObject("error").getString("message"));
        JSONObject bad = host.call("setTorSettings", "{\"mode\":\"custom\",\"customBridges\":[\"" + LINE1 + "\",\"obfs4 192.0.2.1\"]}");
        // Lines are numbered from 1 in the message; the second one has no port.
        assertEquals("Bridge line 2: invalid IP:port", bad.getJSONObject("error").getString("message"));
        // A refused call writes nothing, so mode is still unset.
        assertNull(prefs().getString("mode", null));
    }

    @Test
    public void directClearsTheBridges() throws Exception {
        // commit writes synchronously, so the service starts in custom mode with LINE1.
        prefs().edit().putString("mode", "custom").putString("custom", new JSONArray().put(LINE1).toString()).commit();
        host.startService();
        assertEquals("Connected via your bridges", host.await(LoadState.READY).msg);
        assertTrue(host.tor.get().getInfo("circuit-status").contains("$" + FP1));

        assertTrue(host.call("setTorSettings", "{\"mode\":\"direct\"}").getBoolean("ok"));
        ConnectionState state = host.await(LoadState.READY);
        assertEquals("Connected", state.msg);
        assertFalse(host.tor.get().getInfo("circuit-status").contains("$" + FP1));
        // Switching to direct also empties the transport manager's slot6 map and leaves no obfs4
        // port.
        assertTrue(((Map) ListenerRegistry.ptManager.slot6).isEmpty());
        assertEquals(0, ListenerRegistry.ptManager.getController().port("obfs4"));
        // The saved list becomes an empty JSON array rather than a removed key.
        assertEquals("[]", prefs().getString("custom", null));
    }

    @Test
    public void aStalledBootstrapSwitchesToTheNextTransport() throws Exception {
        // WebTunnel, tried first as the last that worked, never reaches its bridge.
        prefs().edit().putString("last_working", "webtunnel").commit();
        host.startService();
        ConnectionState state = host.await(LoadState.READY);
        // Finds the first published WebTunnel state; only states after it are searched for the
        // direct attempt.
        int tried = host.published.indexOf(host.published.stream().filter(s -> s.key == ViewKey.WEBTUNNEL).findFirst().get());
        assertTrue(host.published.subList(tried, host.published.size()).stream()
                .anyMatch(s -> s.key == ViewKey.DIRECT && s.status == LoadState.STARTING));
        // The last READY state comes from direct, and torStatus reports the same transport.
        assertEquals(ViewKey.DIRECT, state.key);
        assertEquals("direct", host.call("torStatus", "{}").getJSONObject("value").getString("transport"));
    }
}
