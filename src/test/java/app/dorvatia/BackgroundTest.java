/*
 * Robolectric tests that drive MainActivity the way the page does. setUp builds the activity and
 * takes the JavaScript bridge from its WebView. Each test then posts JSON requests, idles the main
 * looper so queued work runs, and parses the reply last evaluated into the page. Other tests call
 * the boot and watchdog receivers directly after writing preferences. Static manager and service
 * state is reset after each test.
 */
package app.dorvatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWebView;

import unnamed.JsBridge;
import unnamed.WebViewManager;

/** Saving files, notifications and background running, as the page and Android drive them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    Application app;
    ActivityController<MainActivity> controller;
    ShadowWebView web;
    JsBridge bridge;

    @Before
    public void setUp() {
        // The device's key store, as Android installs it.
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // Granting this up front lets the chat test find a posted notification.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        web = shadowOf(WebViewManager.webView);
        // This is the interface name the page uses; any other name would give null, and every call
        // would fail.
        bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
        // Clearing lets getNextStartedService see only services started during the test itself.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        // These are statics, which outlive Robolectric's per-test reset of the Android
        // environment.
        WebViewManager.tearDown();
        DorvatiaService.running = false;
    }

    /**
     * Every request uses id x1, and the reply is the single argument of the last evaluated script.
     * Example: a script ending in Receive({"ok":true}) yields {"ok":true} once the fixed prefix
     * and the closing parenthesis are cut.
     */
    JSONObject call(String method, String args) throws Exception {
        bridge.postMessage("{\"id\":\"x1\",\"method\":\"" + method + "\",\"args\":" + args + "}");
        // Idling runs the work posted to the main thread before the reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        String head = "window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(";
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    // fileSave, then the user picks a document in the system picker; returns the save's handle.
    String saveTo(Uri document, ByteArrayOutputStream content, int size) throws Exception {
        // Bytes the app writes to this Uri through the content resolver land in content.
        shadowOf(app.getContentResolver()).registerOutputStream(document, content);
        bridge.postMessage("{\"id\":\"f1\",\"method\":\"fileSave\",\"args\":{\"size\":" + size
                + ",\"mime\":\"text/plain\",\"name\":\"notes.txt\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // fileSave must have launched the create-document picker with the suggested name; these
        // checks fail otherwise.
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("notes.txt", picker.getStringExtra(Intent.EXTRA_TITLE));
        // Returning RESULT_OK with the chosen Uri acts as the user picking that document, which
        // completes the fileSave request.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        // The reply here is found after the first parenthesis rather than by the fixed prefix.
        JSONObject answer = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
        return answer.getJSONObject("value").getString("handle");
    }

    @Test
    public void aChosenDocumentGetsExactlyTheBytesWritten() throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        String handle = saveTo(Uri.parse("content://docs/notes.txt"), content, 5);
        // The two base64 chunks are written in order and together must make exactly the bytes
        // asserted below, with nothing added or reordered.
        assertTrue(call("fileWrite", "{\"handle\":\"" + handle + "\",\"data\":\"aGVs\"}").getBoolean("ok"));
        assertTrue(call("fileWrite", "{\"handle\":\"" + handle + "\",\"data\":\"bG8=\"}").getBoolean("ok"));
        // The document is checked only after a successful close.
        assertTrue(call("fileClose", "{\"handle\":\"" + handle + "\"}").getBoolean("ok"));
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), content.toByteArray());
    }

    @Test
    public void aShortSaveFailsAndAnAbortedSaveIsGone() throws Exception {
        String handle = saveTo(Uri.parse("content://docs/a.txt"), new ByteArrayOutputStream(), 5);
        // Only the first of the two chunks that made the five bytes above is written, so the close
        // finds fewer bytes than the declared size.
        call("fileWrite", "{\"handle\":\"" + handle + "\",\"data\":\"aGVs\"}");
        assertEquals("incomplete", call("fileClose", "{\"handle\":\"" + handle + "\"}").getJSONObject("error").getString("code"));

        handle = saveTo(Uri.parse("content://docs/b.txt"), new ByteArrayOutputStream(), 5);
        // An aborted save's handle is dropped, so any later use of it answers bad_handle.
        assertTrue(call("fileAbort", "{\"handle\":\"" + handle + "\"}").getBoolean("ok"));
        assertEquals("bad_handle", call("fileWrite", "{\"handle\":\"" + handle + "\",\"data\":\"aGVs\"}")
                .getJSONObject("error").getString("code"));
    }

    @Test
    public void aChatNotificationOpensItsChatAndIsCleared() throws Exception {
        call("notifyChat", "{\"chat\":\"alice\",\"title\":\"Alice\",\"body\":\"hi\",\"count\":2}");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification posted = null;
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            // Id 2 together with a non-null tag is what picks the chat notification out of all
            // active ones.
            if (shown.getId() == 2 && shown.getTag() != null) {
                posted = shown.getNotification();
            }
        }
        assertEquals("messages", posted.getChannelId());

        // Delivering the saved intent of the notification's tap action as a new intent does what a
        // tap would.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        controller.newIntent(tap);
        shadowOf(Looper.getMainLooper()).idle();
        // The chat to open is handed out only once; the second take finds nothing.
        assertEquals("alice", call("bgTakeOpenChat", "{}").getString("value"));
        assertTrue(call("bgTakeOpenChat", "{}").isNull("value"));

        call("clearNotifications", "{\"chat\":\"alice\"}");
        // Clearing this chat leaves no active notifications at all.
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void bgSetStoresTheSettingsAndBgStatusAnswersThem() throws Exception {
        // bgSet answers with the settings as stored.
        JSONObject set = call("bgSet", "{\"startAtBoot\":true,\"restartWatch\":false}").getJSONObject("value");
        assertTrue(set.getBoolean("startAtBoot"));
        JSONObject status = call("bgStatus", "{}").getJSONObject("value");
        // enabled was not part of this call, yet it reads true.
        assertTrue(status.getBoolean("enabled"));
        assertTrue(status.getBoolean("startAtBoot"));
        assertFalse(status.getBoolean("restartWatch"));
    }

    @Test
    public void bgPeekSaveAndLoadRoundTrip() throws Exception {
        assertTrue(call("bgPeekSave", "{\"data\":\"mailbox keys\"}").getBoolean("value"));
        assertEquals("mailbox keys", call("bgPeekLoad", "{}").getString("value"));
    }

    @Test
    public void theWatchdogReArmsWhileRunningAndRestartsOtherwise() {
        // commit writes synchronously, so the receiver sees the value at once.
        app.getSharedPreferences("background", 0).edit().putBoolean("want_running", true).commit();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Intent watchdog = new Intent("app.dorvatia.action.WATCHDOG");

        // While the service runs, the watchdog only schedules its next alarm and starts nothing.
        DorvatiaService.running = true;
        new WatchdogReceiver().onReceive(app, watchdog);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNull(shadowOf(app).getNextStartedService());

        // When the service is not running it is started, and the alarm count stays at one, so
        // re-arming does not pile up alarms.
        DorvatiaService.running = false;
        new WatchdogReceiver().onReceive(app, watchdog);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(DorvatiaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With background running disabled, the watchdog's alarm is cancelled rather than
        // re-armed.
        app.getSharedPreferences("background", 0).edit().putBoolean("enabled", false).commit();
        new WatchdogReceiver().onReceive(app, watchdog);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenEnabledAndStartAtBootIsSet() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // start_at_boot is unset here, so boot starts nothing.
        new BootReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedService());

        // enabled is never written in this test, so its unset value must count as enabled for the
        // service to start.
        app.getSharedPreferences("background", 0).edit().putBoolean("start_at_boot", true).commit();
        new BootReceiver().onReceive(app, boot);
        assertEquals(DorvatiaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
