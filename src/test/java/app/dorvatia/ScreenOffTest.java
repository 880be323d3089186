/*
 * Exercises process start, the screen-off modes, the wipe and the restart through the same bridge
 * the page uses. Android's key store is installed, so the tests can check that a wipe deletes a
 * real key. Statics in ServiceLocator, AppUtils and NetworkWatch hold one process's state. setUp
 * reruns Application.onCreate only when no screen-off receiver is registered, and tearDown clears
 * that state and restores the process name. Helpers plant files, preferences and a key, then
 * assert that a wipe left none of them and that RestartActivity was started with this process's
 * id. Bridge replies, screen-off events and network changes all arrive as frames, which lastFrame
 * reads.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Process;
import android.security.keystore.KeyGenParameterSpec;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;

import javax.crypto.KeyGenerator;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.JsBridge;
import unnamed.NetworkWatch;
import unnamed.ServiceLocator;
import unnamed.WebViewManager;

/** App start, screen-off modes, wipe and restart, as the page and Android drive them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {
    Application app;
    ShadowWebView web;
    JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        // The device's key store, as Android installs it.
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // A new process starts without the process-wide state an earlier test left behind.
        if (!shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF))) {
            // Robolectric gives each test a new Application but keeps static fields, so the
            // statics are cleared before onCreate sets the process up again.
            resetProcess();
            app.onCreate();
        }
        // Built only after the process state is in place.
        Robolectric.buildActivity(MainActivity.class).setup();
        web = shadowOf(WebViewManager.webView);
        bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
        // Activities started during setup are dropped, so assertRelaunched sees only the restart.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        WebViewManager.tearDown();
        // aSecondProcessSkipsTheSetup renames the process; setting it back to the package name
        // lets later tests run as the main process.
        ShadowApplication.setProcessName(app.getPackageName());
        resetProcess();
    }

    /**
     * Clears the statics a process keeps, so the next onCreate runs its setup as in a new process.
     */
    static void resetProcess() {
        ServiceLocator.components = null;
        ServiceLocator.screenOffReceiver = null;
        ServiceLocator.initialized = false;
        AppUtils.wiping = false;
        NetworkWatch.registered = false;
    }

    JSONObject call(String method, String args) throws Exception {
        // Every call uses the id x1, so replies are told apart only by order; the frame is read
        // after the main looper idles.
        bridge.postMessage("{\"id\":\"x1\",\"method\":\"" + method + "\",\"args\":" + args + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return lastFrame();
    }

    JSONObject lastFrame() throws Exception {
        // Reads the latest frame, whether a bridge reply or a pushed event, by stripping the
        // receive-hook prefix and the final parenthesis.
        String js = web.getLastEvaluatedJavascript();
        String head = "window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(";
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    void screenOff() {
        // Goes to every receiver the app registered; the main looper then runs them.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    long pending() throws Exception {
        // The pending counter as getScreenOff reports it.
        return call("getScreenOff", "{}").getJSONObject("value").getLong("pending");
    }

    // Data a wipe must remove: a file, preferences, the vault key file and its key store key.
    File[] plantData() throws Exception {
        File data = new File(app.getFilesDir(), "chat.db");
        FileUtils.writeText(data, "secret");
        File vaultKey = new File(app.getNoBackupFilesDir(), "biometric-vault-key.bin");
        FileUtils.writeText(vaultKey, "wrapped");
        // This commit writes shared_prefs/dorvatia.xml under the data directory, the third file
        // checked after a wipe.
        app.getSharedPreferences("dorvatia", 0).edit().putBoolean("asked_notifications", true).commit();
        // A 256-bit AES key under the alias that assertWiped looks for.
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("dorvatia_vault_wrap_v1", 3).setKeySize(256).build());
        generator.generateKey();
        return new File[] {data, vaultKey, new File(app.getDataDir(), "shared_prefs/dorvatia.xml")};
    }

    void assertWiped(File[] planted) throws Exception {
        for (File file : planted) {
            assertFalse(file.getPath(), file.exists());
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) opens the device key store, which takes no stream or password.
        keyStore.load(null);
        assertFalse(keyStore.containsAlias("dorvatia_vault_wrap_v1"));
    }

    void assertRelaunched() {
        // Only the next started activity is checked, so it must be the restart, with this
        // process's id under pid; -1 would mean the extra is missing.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(RestartActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Process.myPid(), restart.getIntExtra("pid", -1));
    }

    @Test
    public void setScreenOffModeStoresTheModeAndGetScreenOffAnswersIt() throws Exception {
        // The mode is kept in the screen_off preferences, so it lasts into a new process; pending
        // starts at 0.
        assertTrue(call("setScreenOffMode", "{\"mode\":\"clear_read\"}").getBoolean("ok"));
        JSONObject state = call("getScreenOff", "{}").getJSONObject("value");
        assertEquals("clear_read", state.getString("mode"));
        assertEquals(0, state.getLong("pending"));
        assertEquals("clear_read", app.getSharedPreferences("screen_off", 0).getString("mode", null));
    }

    @Test
    public void anUnknownModeIsABadRequestNamingTheModes() throws Exception {
        // The message lists every mode, in order.
        JSONObject error = call("setScreenOffMode", "{\"mode\":\"burn\"}").getJSONObject("error");
        assertEquals("bad_request", error.getString("code"));
        assertEquals("mode must be one of off, clear_read, clear_all, wipe", error.getString("message"));
    }

    @Test
    public void screenOffInAClearModeRaisesPendingUntilThePageClearsThatToken() throws Exception {
        call("setScreenOffMode", "{\"mode\":\"clear_all\"}");
        // With the page listening, a screen-off reaches it as a screenoff frame.
        call("screenOffListen", "{}");
        screenOff();
        JSONObject pushed = lastFrame();
        assertEquals("screenoff", pushed.getString("t"));
        assertEquals("clear_all", pushed.getJSONObject("event").getString("mode"));
        // Each screen-off adds one to pending, and the event carries the new count.
        assertEquals(1, pushed.getJSONObject("event").getLong("pending"));
        screenOff();
        assertEquals(2, pending());
        // Token 1 is older than the count of 2, so nothing is cleared; only the current value, 2,
        // brings pending back to 0.
        call("clearScreenOffPending", "{\"token\":1}");
        assertEquals(2, pending());
        call("clearScreenOffPending", "{\"token\":2}");
        assertEquals(0, pending());
    }

    @Test
    public void screenOffInWipeModeWithNoListeningPageWipesEverything() throws Exception {
        call("setScreenOffMode", "{\"mode\":\"wipe\"}");
        File[] planted = plantData();
        // In wipe mode with no page listening, the screen-off alone starts the wipe; 300 ms of
        // main-looper time lets delayed steps run before the check.
        screenOff();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertWiped(planted);
        assertRelaunched();
    }

    @Test
    public void theNextStartAfterAWipeRequestFinishesIt() throws Exception {
        File[] planted = plantData();
        app.getSharedPreferences("screen_off", 0).edit().putString("mode", "wipe").commit();
        // A new process whose stored mode is wipe wipes during onCreate and leaves no wipe-pending
        // file.
        resetProcess();
        app.onCreate();
        assertWiped(planted);
        assertFalse(new File(app.getDataDir(), "wipe-pending").exists());
        // A marker that can't be written (its path leads nowhere) still leaves the wipe to run.
        planted = plantData();
        app.getSharedPreferences("screen_off", 0).edit().putString("mode", "wipe").commit();
        // wipe-pending becomes a link into a directory that does not exist, so writing the marker
        // fails; onCreate must still wipe.
        Files.createSymbolicLink(new File(app.getDataDir(), "wipe-pending").toPath(), new File(app.getDataDir(), "gone/marker").toPath());
        resetProcess();
        app.onCreate();
        assertWiped(planted);
    }

    @Test
    public void wipeAllWipesAndRelaunches() throws Exception {
        File[] planted = plantData();
        assertTrue(call("wipeAll", "{}").getBoolean("ok"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertWiped(planted);
        // After wipeAll the wipe-pending marker is left in place for the next start.
        assertTrue(new File(app.getDataDir(), "wipe-pending").exists());
        assertRelaunched();
    }

    @Test
    public void restartAppAnswersThenStartsRestartActivityWithThePid() throws Exception {
        // The reply comes first; RestartActivity follows within 300 ms of looper time.
        assertTrue(call("restartApp", "{}").getBoolean("ok"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertRelaunched();
    }

    @Test
    public void theTorFrameCarriesTheNetworkAsAndroidReportsIt() throws Exception {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
        // The app registered its own network callback; it is told of an internet, validated
        // network and must push a tor frame saying online.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        callback.onAvailable(network);
        callback.onCapabilitiesChanged(network, capabilities);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tor", lastFrame().getString("t"));
        assertEquals("online", lastFrame().getString("network"));

        // Clearing the active network and reporting the loss turns the frame to offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        callback.onLost(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("offline", lastFrame().getString("network"));
    }

    @Test
    public void aSecondProcessSkipsTheSetup() {
        resetProcess();
        // A process whose name ends in :restart runs onCreate without building components or the
        // screen-off receiver.
        ShadowApplication.setProcessName("app.dorvatia:restart");
        app.onCreate();
        assertNull(ServiceLocator.components);
        assertNull(ServiceLocator.screenOffReceiver);
    }
}
