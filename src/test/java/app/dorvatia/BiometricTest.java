/*
 * Drives the biometric vault-key methods the way the page does. Each test posts a JSON message to
 * the bridge object the activity registers, drains the main looper, and reads the reply frame the
 * host evaluated in the WebView. Prompts are answered through Robolectric's biometric prompt
 * shadow, so a call that opens a prompt has no reply until answerPrompt completes it. setUp
 * installs the key store provider before building the activity, and tearDown removes the providers
 * by name so the next setUp installs its own.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowWebView;

import unnamed.JsBridge;
import unnamed.WebViewManager;

/** The fingerprint-wrapped vault key, as the page asks for it through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BiometricTest {
    /**
     * The key in the text form the page sends; unlock must hand back exactly this string.
     */
    static final String KEY = "AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8"; // bytes 0..31

    /**
     * Held so a test can invalidate the wrapping key directly, without going through the page.
     */
    AndroidKeyStoreProvider keyStore;
    MainActivity activity;
    ShadowWebView web;
    JsBridge bridge;

    @Before
    public void setUp() {
        // The device's key store, as Android installs it.
        keyStore = AndroidKeyStoreProvider.install();
        // The activity must be fully set up first: the next two lines read its WebView and the
        // interface it registered.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(WebViewManager.webView);
        // The object the page reaches as __dorvatiaNative; every call in these tests enters
        // through it.
        bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
    }

    @After
    public void tearDown() {
        WebViewManager.tearDown();
        // Removing the providers means the next test does not start with this test's key store.
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("AndroidKeyStoreBCWorkaround");
    }

    JSONObject send(String id, String method, String args) throws Exception {
        // Taken before posting so JsBridgeTest.frame can tell a new reply from the old one; when
        // no new frame appears, as with a call still waiting on a prompt, the result is null.
        String before = web.getLastEvaluatedJavascript();
        // The frame is built by concatenation, so args must already be JSON text.
        bridge.postMessage("{\"id\":\"" + id + "\",\"method\":\"" + method + "\",\"args\":" + args + "}");
        // Replies are posted to the main looper, and idling it runs them before the frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return JsBridgeTest.frame(web, before);
    }

    // Answers the open prompt (errorCode 0: the finger matched) and returns the reply it led to.
    JSONObject answerPrompt(int errorCode) throws Exception {
        String before = web.getLastEvaluatedJavascript();
        if (errorCode == 0) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            // Any nonzero code reaches the prompt shadow as the platform error, with a fixed
            // message.
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(errorCode, "no");
        }
        shadowOf(Looper.getMainLooper()).idle();
        return JsBridgeTest.frame(web, before);
    }

    JSONObject status() throws Exception {
        return send("s", "biometricStatus", "{}").getJSONObject("value");
    }

    void enable() throws Exception {
        send("e", "biometricEnable", "{\"key\":\"" + KEY + "\"}");
        // Enabling replies only after the prompt, so the ok check is on the frame answerPrompt
        // returns, not on send's.
        assertTrue(answerPrompt(0).getBoolean("ok"));
    }

    /**
     * Every biometric failure carries the name BiometricError; only code tells the cases apart.
     */
    static void assertError(String code, JSONObject frame) throws Exception {
        assertFalse(frame.getBoolean("ok"));
        assertEquals(code, frame.getJSONObject("error").getString("code"));
        assertEquals("BiometricError", frame.getJSONObject("error").getString("name"));
    }

    @Test
    public void statusFollowsTheDevice() throws Exception {
        JSONObject ready = status();
        assertTrue(ready.getBoolean("available"));
        assertFalse(ready.getBoolean("enabled"));
        // With the device ready, reason is absent rather than empty.
        assertFalse(ready.has("reason"));
        ShadowBiometricManager manager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        manager.setAuthenticatorType(11); // BIOMETRIC_ERROR_NONE_ENROLLED
        assertEquals("none_enrolled", status().getString("reason"));
        manager.setAuthenticatorType(0);
        // With type 0 and canAuthenticate false, the status reports no hardware and unavailable.
        manager.setCanAuthenticate(false);
        JSONObject none = status();
        assertFalse(none.getBoolean("available"));
        assertEquals("no_hardware", none.getString("reason"));
    }

    @Test
    public void enableWrapsAGoodKeyAfterThePromptAndRefusesOthers() throws Exception {
        enable();
        assertTrue(status().getBoolean("enabled"));
        // 31 bytes, and the right bytes with padding.
        assertError("failed", send("e2", "biometricEnable", "{\"key\":\"AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHg\"}"));
        // Appending padding makes the same bytes fail too, so the key must arrive unpadded.
        assertError("failed", send("e3", "biometricEnable", "{\"key\":\"" + KEY + "=\"}"));
    }

    @Test
    public void unlockGivesBackTheSameKey() throws Exception {
        enable();
        // The unlock reply waits for the prompt, so send finds no new frame and returns null.
        assertEquals(null, send("u", "biometricUnlock", "{}"));
        JSONObject frame = answerPrompt(0);
        assertTrue(frame.getBoolean("ok"));
        assertEquals(KEY, frame.getString("value"));
    }

    @Test
    public void aCancelledPromptRepliesCancelled() throws Exception {
        enable();
        send("u", "biometricUnlock", "{}");
        assertError("cancelled", answerPrompt(10)); // BIOMETRIC_ERROR_USER_CANCELED
        // Cancelling keeps biometrics enabled, unlike invalidation below.
        assertTrue(status().getBoolean("enabled"));
    }

    @Test
    public void aKeyInvalidatedByANewFingerprintIsDropped() throws Exception {
        enable();
        // Once the key under this alias is invalidated, unlock fails at once, without a prompt to
        // answer.
        keyStore.invalidate("dorvatia_vault_wrap_v1");
        assertError("invalidated", send("u", "biometricUnlock", "{}"));
        // Invalidation also turns enabled off, so the page has to enable again.
        assertFalse(status().getBoolean("enabled"));
    }

    @Test
    public void disableDeletesTheKey() throws Exception {
        enable();
        // Disable replies at once, with no prompt, and a null value.
        assertTrue(send("d", "biometricDisable", "{}").isNull("value"));
        assertFalse(status().getBoolean("enabled"));
    }
}
