/*
 * Builds MainActivity with Robolectric and checks what each lifecycle step leaves behind. On start
 * these are the window flags, the shared WebView's parent and base context, and the started
 * service. Further tests cover a notification permission request whose answer is relayed to the
 * page, open-chat intents and back handling. The last test rebases the WebView on the Application
 * when the activity is destroyed. The WebView and several flags are static and outlive an
 * activity, so tearDown resets them after every test. Each test calls start itself, because one
 * test builds a second activity.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPhoneWindow;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ChatState;
import unnamed.JsBridge;
import unnamed.LifecycleState;
import unnamed.ResourceUtils;
import unnamed.WebViewManager;

/** MainActivity through its lifecycle, as Android drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // The Application outlives every activity; the last test compares the WebView's base
        // context with it.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // WebViewManager, ResourceUtils.permissionPending and ChatState.pendingOpenChat are
        // static, so without these resets one test's state would carry into the next.
        WebViewManager.tearDown();
        ResourceUtils.permissionPending = false;
        ChatState.pendingOpenChat = null;
    }

    private void start() {
        // setup() takes the activity to resumed; the controller is kept so tests can drive pause,
        // resume, new intents and destroy.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startsResumedWithSecureEdgeToEdgeWindowAndTheWebView() {
        start();
        // Both the public lifecycle and the registry field are checked, so the two must agree.
        assertEquals(LifecycleState.RESUMED, activity.getLifecycle().state);
        assertEquals(LifecycleState.RESUMED, activity.lifecycleRegistry.state);
        Window window = activity.getWindow();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Decor not fitting the system windows means the content draws edge to edge.
        assertFalse(((ShadowPhoneWindow) Shadow.extract(window)).getDecorFitsSystemWindows());
        assertEquals(3, window.getAttributes().layoutInDisplayCutoutMode);
        // The activity attaches the shared WebView to its content container and becomes the base
        // context of the WebView's context wrapper.
        assertSame(activity.contentContainer, WebViewManager.webView.getParent());
        assertSame(activity, WebViewManager.contextWrapper.getBaseContext());
        assertEquals("https://appassets.androidplatform.net/index.html", shadowOf(WebViewManager.webView).getLastLoadedUrl());
        // Starting the activity also starts DorvatiaService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DorvatiaService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void asksForNotificationsOnceAndTheAnswerReachesTheWaitingRequest() throws Exception {
        start();
        ShadowWebView web = shadowOf(WebViewManager.webView);
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
        // The reply to n1 is held back until the permission result arrives.
        bridge.postMessage("{\"id\":\"n1\",\"method\":\"bgRequestNotifications\",\"args\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        // String.valueOf turns a null last script into "null", so contains still works when
        // nothing was evaluated.
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).contains("\"n1\""));
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The result is delivered by hand, with the request code and permissions the shadow
        // recorded, as Android would deliver them.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("{\"t\":\"res\",\"id\":\"n1\",\"ok\":true"));
        // The waiting callback is cleared once it has answered.
        assertNull(activity.notificationCallback);
        // the permission is revoked again: a later resume still does not ask a second time
        shadowOf(app).denyPermissions("android.permission.POST_NOTIFICATIONS");
        // Even with permissionPending forced on and the permission denied, the resume asks nothing
        // new: the last request is still the same object.
        ResourceUtils.permissionPending = true;
        controller.pause().resume();
        assertSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void openChatIntentStoresAValidChatAndTellsThePage() {
        start();
        ShadowWebView web = shadowOf(WebViewManager.webView);
        // A valid chat id is stored in ChatState, and the page is sent an open frame.
        controller.newIntent(new Intent("app.dorvatia.action.OPEN_CHAT").putExtra("chat", "team-1"));
        assertEquals("team-1", ChatState.pendingOpenChat);
        assertTrue(web.getLastEvaluatedJavascript().contains("{\"t\":\"open\"}"));
        String before = web.getLastEvaluatedJavascript();
        // An id with a path step and a space is dropped: the stored chat stays team-1, and no
        // script is sent, as the unchanged last-script object shows.
        controller.newIntent(new Intent("app.dorvatia.action.OPEN_CHAT").putExtra("chat", "../x y"));
        assertEquals("team-1", ChatState.pendingOpenChat);
        assertSame(before, web.getLastEvaluatedJavascript());
    }

    @Test
    public void backAsksThePageThenLocksAndMovesTheTaskBack() {
        start();
        ShadowWebView web = shadowOf(WebViewManager.webView);
        // Back first asks the page through __dorvatiaHostBack and waits for its answer.
        activity.onBackPressed();
        assertTrue(web.getLastEvaluatedJavascript().contains("__dorvatiaHostBack"));
        // An answer of true keeps the app in front: even two seconds later the task has not moved
        // back.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity.onBackPressed();
        // the page does not answer: after a second the app locks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(web.getLastEvaluatedJavascript().contains("\"lock\""));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pauseStopDestroyRebaseTheWebViewOnTheApplication() {
        start();
        // Destroy detaches the WebView, rebases its wrapper on the Application instead of the gone
        // activity, and clears the activity connector.
        controller.pause().stop().destroy();
        assertEquals(LifecycleState.DESTROYED, activity.getLifecycle().state);
        assertNull(WebViewManager.webView.getParent());
        assertSame(app, WebViewManager.contextWrapper.getBaseContext());
        assertNull(WebViewManager.activityConnector);

        // a new activity takes the same WebView
        Object web = WebViewManager.webView;
        // A second activity reuses the same WebView object and rebases the wrapper on itself.
        start();
        assertSame(web, WebViewManager.webView);
        assertNotSame(app, WebViewManager.contextWrapper.getBaseContext());
    }
}
