/*
 * Drives the app updater through the page's bridge, checking each refusal code and the install
 * that follows a matching download. Manifest tests post signed envelopes and expect a refusal
 * before any download; install tests skip the download by writing an APK and setting
 * updater.pendingApk directly, which is the same object the page's messages act on. The
 * InstallingSession shadow, applied to every test through @Config, reports success the moment a
 * session is committed, so a single call runs the install through to its end.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ApkFileInfo;
import unnamed.AppUpdater;
import unnamed.JsBridge;
import unnamed.PendingApk;
import unnamed.WebViewManager;

/**
 * The app update as the page drives it. No manifest here passes the signature check against the
 * built-in keys; the install steps behind it start from an APK put where a download leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.InstallingSession.class)
public class UpdateTest {
    MainActivity activity;
    ShadowWebView web;
    JsBridge bridge;
    /**
     * Taken from the bridge's dispatcher, so what tests set or inspect here is what updateInstall
     * and updateCancel see.
     */
    AppUpdater updater;

    /** The device's installer: it installs a committed session at once and says so. */
    @Implements(PackageInstaller.Session.class)
    public static class InstallingSession extends ShadowPackageInstaller.ShadowSession {
        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            // Sends the status right away with STATUS_SUCCESS, so the app's receiver for this
            // IntentSender sees a finished install; a send failure fails the test instead of
            // passing without notice.
            try {
                statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0,
                        new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
            } catch (IntentSender.SendIntentException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(WebViewManager.webView);
        bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
        updater = bridge.dispatcher.updater;
    }

    @After
    public void tearDown() {
        WebViewManager.tearDown();
    }

    // The reply to this message, waiting for the update thread when the answer comes from there. The
    // main looper runs a task at a time, as an update progress frame may come before or after it.
    JSONObject send(String id, String method, JSONObject args) throws Exception {
        // Built with JSONObject so the arguments are escaped, unlike hand-made strings.
        bridge.postMessage(new JSONObject().put("id", id).put("method", method).put("args", args).toString());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String head = "window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(";
        // Ten seconds of wall time; a frame counts only if it is a reply with this message's id,
        // so an earlier reply or a progress frame is passed over.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(head)) {
                JSONObject frame = new JSONObject(js.substring(head.length(), js.length() - 1));
                if ("res".equals(frame.optString("t")) && id.equals(frame.optString("id"))) {
                    return frame;
                }
            }
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        throw new AssertionError("no reply to " + method);
    }

    static void assertError(String code, JSONObject frame) throws Exception {
        // The whole frame is the failure message, so a wrong reply shows up in full.
        assertFalse(frame.toString(), frame.getBoolean("ok"));
        assertEquals(code, frame.getJSONObject("error").getString("code"));
    }

    void allowInstalls(boolean allowed) {
        // Sets what PackageManager.canRequestPackageInstalls answers for the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    // An APK as a finished download leaves it; the manifest's size and SHA-256 are given.
    PendingApk downloaded(byte[] content, long size, byte[] sha256) throws Exception {
        File dir = updater.getDownloadDir();
        // The directory may not exist yet, because no download has run in this test.
        dir.mkdirs();
        File file = new File(dir, "dorvatia-0.3.0.apk");
        Files.write(file.toPath(), content);
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits; a negative byte such as -1 prints as ff,
        // because %x formats a Byte as unsigned.
        for (byte b : sha256) {
            hex.append(String.format("%02x", b));
        }
        ApkFileInfo apk = new ApkFileInfo("https://files.updates.example/dorvatia/dorvatia-0.3.0.apk", size,
                hex.toString(), "00", 2);
        // Setting the field directly stands in for the updater's own download and leaves the APK
        // exactly where the install step looks for it.
        updater.pendingApk = new PendingApk(file, apk, "0.3.0");
        return updater.pendingApk;
    }

    @Test
    public void canInstallFollowsTheInstallPermission() throws Exception {
        allowInstalls(true);
        // The answer follows the permission on every call, as flipping it between the two calls
        // shows.
        assertTrue(send("c1", "updateCanInstall", new JSONObject()).getBoolean("value"));
        allowInstalls(false);
        assertFalse(send("c2", "updateCanInstall", new JSONObject()).getBoolean("value"));
    }

    @Test
    public void openInstallSettingsShowsThePermissionPage() throws Exception {
        // The value is JSON null, for which isNull is true.
        assertTrue(send("o1", "updateOpenInstallSettings", new JSONObject()).isNull("value"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, opened.getAction());
        // The settings page is opened for the app's own package.
        assertEquals("package:app.dorvatia", opened.getDataString());
    }

    @Test
    public void aManifestNotSignedByABuiltInKeyIsRefusedAndNothingIsDownloaded() throws Exception {
        byte[] payload = ("{\"version\":\"9.9.9\",\"apk\":{\"url\":\"https://files.updates.example/dorvatia/d.apk\","
                + "\"size\":10,\"sha256\":\"00\",\"signerHash\":\"00\",\"versionCode\":99}}").getBytes(StandardCharsets.UTF_8);
        // A fresh P-256 key makes the signature correct for the key carried in the envelope, so
        // the refusal shows that a key sent with the manifest is not enough without a match among
        // the built-in keys.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(pair.getPrivate());
        signer.update(payload);
        Base64.Encoder b64 = Base64.getEncoder();
        String envelope = new JSONObject().put("payload", b64.encodeToString(payload))
                .put("key", b64.encodeToString(pair.getPublic().getEncoded()))
                .put("sig", b64.encodeToString(signer.sign())).toString();

        assertError("bad_signature", send("d1", "updateDownload", new JSONObject().put("manifest", envelope)));
        // Refused before anything was stored or downloaded.
        assertNull(updater.pendingApk);
        String[] files = updater.getDownloadDir().list();
        // list() gives null when the directory was never created, so both null and an empty list
        // pass.
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void aMalformedOrOversizedManifestIsRefused() throws Exception {
        // Truncated JSON.
        assertError("bad_envelope", send("d2", "updateDownload", new JSONObject().put("manifest", "{\"payload\":1")));
        assertError("too_large", send("d3", "updateDownload",
                new JSONObject().put("manifest", new String(new char[70001]).replace('\0', ' '))));
        // The refusals left the updater free for the next try.
        assertError("bad_envelope", send("d4", "updateDownload", new JSONObject().put("manifest", "[]")));
    }

    @Test
    public void installNeedsADownloadAndThePermission() throws Exception {
        allowInstalls(true);
        // With the permission granted but no APK pending, the answer is not_ready.
        assertError("not_ready", send("i1", "updateInstall", new JSONObject()));
        downloaded(new byte[]{1}, 1, MessageDigest.getInstance("SHA-256").digest(new byte[]{1}));
        allowInstalls(false);
        // An APK is pending now, so the missing permission is what refuses it.
        assertError("needs_permission", send("i2", "updateInstall", new JSONObject()));
    }

    @Test
    public void anApkThatDiffersFromTheManifestIsNotInstalled() throws Exception {
        allowInstalls(true);
        byte[] apk = "an apk".getBytes(StandardCharsets.UTF_8);
        // The manifest hash is that of the byte 1, not of "an apk", so the hashes differ.
        File file = downloaded(apk, apk.length, MessageDigest.getInstance("SHA-256").digest(new byte[]{1})).file;
        assertError("hash_mismatch", send("i3", "updateInstall", new JSONObject()));
        // A file that fails the hash is deleted, not kept for another try.
        assertFalse(file.exists());
    }

    @Test
    public void aMatchingApkIsInstalledThroughASession() throws Exception {
        allowInstalls(true);
        byte[] apk = "an apk".getBytes(StandardCharsets.UTF_8);
        downloaded(apk, apk.length, MessageDigest.getInstance("SHA-256").digest(apk));
        JSONObject frame = send("i5", "updateInstall", new JSONObject());
        assertTrue(frame.toString(), frame.getBoolean("ok"));
        assertTrue(frame.getJSONObject("value").getBoolean("started"));
        assertEquals("android-apk", frame.getJSONObject("value").getString("target"));
        // One session was opened and committed, and the shadow's commit reported success.
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getAllSessions().size());
        // The pending APK is cleared once it is handed to the installer.
        assertNull(updater.pendingApk);
    }

    @Test
    public void cancelDropsADownloadedApk() throws Exception {
        byte[] apk = {1};
        File file = downloaded(apk, 1, MessageDigest.getInstance("SHA-256").digest(apk)).file;
        // Cancel replies with null and deletes the file that was downloaded.
        assertTrue(send("x1", "updateCancel", new JSONObject()).isNull("value"));
        assertFalse(file.exists());
        assertNull(updater.pendingApk);
    }
}
