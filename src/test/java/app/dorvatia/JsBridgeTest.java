/*
 * Drives the page bridge the way the page would, inside a Robolectric activity. setUp builds
 * MainActivity, takes the shadow of the shared WebView and the object registered under
 * __dorvatiaNative, and sends Robolectric's log output to a file. Each test then posts JSON
 * messages and reads the reply frame back. A reply is found by comparing the last evaluated script
 * before and after the call. The page-loading test calls the WebViewClient's request interception
 * directly to check what the asset host serves.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.JsBridge;
import unnamed.StreamUtils;
import unnamed.WebViewManager;

/** The page bridge as the page calls it: messages into __dorvatiaNative, frames out through evaluateJavascript. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    // The log buffer that the logcat stand-in (stubs/bin/logcat) reads.
    static final String LOG_BUFFER = System.getenv().getOrDefault("LOGCAT_BUFFER", "/tmp/dorvatia-logcat.txt");

    /**
     * Rebuilt in setUp for every test; the WebView behind them is static, so tearDown hands it
     * back through WebViewManager.tearDown before the next activity is built.
     */
    MainActivity activity;
    ShadowWebView web;
    JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        // FileOutputStream truncates the file, so each test starts from an empty buffer. Autoflush
        // puts every line logged during activity setup on disk before diagnostics reads it.
        ShadowLog.stream = new PrintStream(new FileOutputStream(LOG_BUFFER), true);
        // setup() takes the activity through create, start and resume, so the page is loaded and
        // the bridge registered before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(WebViewManager.webView);
        // The cast holds only if the app registered a JsBridge under exactly this name, the one
        // the served shim refers to.
        bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
    }

    @After
    public void tearDown() {
        // The log file is closed before ShadowLog stops pointing at it, so the next setUp reopens
        // it from empty.
        WebViewManager.tearDown();
        ShadowLog.stream.close();
        ShadowLog.stream = null;
    }

    // The frame the page received for this message, or null when it got none.
    JSONObject call(String message) throws Exception {
        // The script already there before the message; a message that gets no reply leaves it
        // unchanged, and frame then answers null.
        String before = web.getLastEvaluatedJavascript();
        bridge.postMessage(message);
        // Any reply the bridge posts to the main looper runs here, before the frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return frame(web, before);
    }

    // The frame last sent to the page, or null when none came after before. Also used by
    // BiometricTest.
    static JSONObject frame(ShadowWebView web, String before) throws Exception {
        // Compared by equals, so a new frame whose text matches before exactly is also reported as
        // null.
        String js = web.getLastEvaluatedJavascript();
        if (js == null || js.equals(before)) {
            return null;
        }
        // Every frame is a call to the page's receive hook with one JSON argument. The prefix and
        // the final parenthesis are cut away, e.g. head + {"t":"res"} + ")" yields {"t":"res"}.
        String head = "window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(";
        // The script itself is the failure message, so a mismatch shows what was actually sent.
        assertTrue(js, js.startsWith(head) && js.endsWith(")"));
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    /**
     * An error reply is a res frame with the request's id, ok false, and an error object whose
     * code names the failure, e.g. bad_request or unknown_method.
     */
    static void assertError(String code, String id, JSONObject frame) throws Exception {
        assertEquals("res", frame.getString("t"));
        assertEquals(id, frame.getString("id"));
        assertEquals(false, frame.getBoolean("ok"));
        assertEquals(code, frame.getJSONObject("error").getString("code"));
    }

    /**
     * Builds a bare GET main-frame request for url and asks the app's WebViewClient directly, as
     * the engine would. A null result means the client lets the request go to the network
     * unchanged.
     */
    WebResourceResponse serve(String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        return web.getWebViewClient().shouldInterceptRequest(WebViewManager.webView, request);
    }

    /**
     * Reads the whole response stream as UTF-8 text.
     */
    static String body(WebResourceResponse response) throws Exception {
        return new String(StreamUtils.readBytes(response.getData()), StandardCharsets.UTF_8);
    }

    @Test
    public void thePageIsServedFromTheAssetsWithTheShim() throws Exception {
        // The page comes from the asset host, not a file URL. Its HTML loads the host script first
        // in the head, under a policy that limits scripts to the same origin.
        assertEquals("https://appassets.androidplatform.net/index.html", web.getLastLoadedUrl());
        WebResourceResponse page = serve("https://appassets.androidplatform.net/index.html");
        assertEquals("text/html", page.getMimeType());
        assertTrue(page.getResponseHeaders().get("Content-Security-Policy").contains("script-src 'self'"));
        assertTrue(body(page).startsWith("<!doctype html>\n<html>\n<head><script src=\"/__dorvatia/host.js\"></script>"));
        String shim = body(serve("https://appassets.androidplatform.net/__dorvatia/host.js"));
        // The shim must refer to the bridge object and carry no __DORVATIA_ text.
        assertTrue(shim, shim.contains("window.__dorvatiaNative") && !shim.contains("__DORVATIA_"));
        // %61 is the percent-encoded letter a, so this path reads app.js only after decoding; the
        // asset host answers it with its own 404 rather than passing it on.
        assertEquals(404, serve("https://appassets.androidplatform.net/%61pp.js").getStatusCode());
        // Other hosts get null, so only the asset host is intercepted.
        assertNull(serve("https://example.org/index.html"));
    }

    @Test
    public void theMessageFrameIsCheckedBeforeTheMethodRuns() throws Exception {
        // A message that is not a JSON object, has an id with a space, or has a number as id gets
        // no reply at all.
        assertNull(call("[{\"id\":\"a1\",\"method\":\"nope\"}]"));
        assertNull(call("{\"id\":\"bad id\",\"method\":\"nope\"}"));
        assertNull(call("{\"id\":7,\"method\":\"nope\"}"));
        assertNull(call("not json"));
        // Once the id is usable, args given as an array is answered as bad_request, and a method
        // the bridge does not know is answered as unknown_method.
        assertError("bad_request", "a2", call("{\"id\":\"a2\",\"method\":\"setBadge\",\"args\":[3]}"));
        assertError("unknown_method", "a3", call("{\"id\":\"a3\",\"method\":\"nope\",\"args\":{}}"));
    }

    @Test
    public void setBadgeAnswersOkAndAThrowingCheckAnswersInternal() throws Exception {
        // A method with nothing to return answers ok with a null value.
        JSONObject ok = call("{\"id\":\"b1\",\"method\":\"setBadge\",\"args\":{\"count\":3}}");
        assertEquals("b1", ok.getString("id"));
        assertTrue(ok.getBoolean("ok"));
        assertTrue(ok.isNull("value"));
        // A negative count makes the check throw; the bridge answers with an internal error under
        // the same id instead of letting the exception escape.
        assertError("internal", "b2", call("{\"id\":\"b2\",\"method\":\"setBadge\",\"args\":{\"count\":-1}}"));
    }

    @Test
    public void openExternalAsksThenOpensHttpsAndRefusesHttp() throws Exception {
        // The reply is ok as soon as the dialog is shown, before the user has chosen anything.
        assertTrue(call("{\"id\":\"o1\",\"method\":\"openExternal\",\"args\":{\"url\":\"https://example.org/a\"}}")
                .getBoolean("ok"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Pressing the positive button is what starts the VIEW intent; idling lets any posted work
        // run before the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/a", opened.getDataString());

        // Plain http is refused as bad_request.
        assertError("bad_request", "o2",
                call("{\"id\":\"o2\",\"method\":\"openExternal\",\"args\":{\"url\":\"http://example.org/a\"}}"));
    }

    @Test
    public void diagnosticsAnswersWithRecentLogLines() throws Exception {
        // The loop below polls: every 20 ms it runs the main looper and checks for a new frame,
        // giving up after ten seconds with frame still null.
        String before = web.getLastEvaluatedJavascript();
        bridge.postMessage("{\"id\":\"d1\",\"method\":\"diagnostics\"}");
        JSONObject frame = null;
        for (long end = System.currentTimeMillis() + 10_000; frame == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            frame = frame(web, before);
        }
        assertTrue(frame.getBoolean("ok"));
        String report = frame.getString("value");
        // setUpWebView logged this line when the page was set up without a document-start script.
        assertTrue(report, report.contains("W/WebViewHolder: DOCUMENT_START_SCRIPT unsupported"));
    }
}
