/*
 * Exercises the page's fetch method end to end: a message posted to the bridge is checked, carried
 * through Tor's SOCKS listener, and answered by a local HttpServer that the dorvatia.tor.hosts
 * property maps the onion's port 80 onto. The server's handler records each request in seen, which
 * tests compare with what the page sent. fetch idles the worker and main loopers in a polling
 * loop, because the client runs on its own threads, and returns only a frame of type res. Tests
 * that skip startTor see the not-ready path, and URL rules are also checked directly against
 * UrlValidator.
 */
package app.dorvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWebView;
import org.torproject.jni.TorService;

import unnamed.AllowedHost;
import unnamed.AllowedKind;
import unnamed.JsBridge;
import unnamed.ListenerRegistry;
import unnamed.LoadState;
import unnamed.RejectedUrl;
import unnamed.UrlValidator;
import unnamed.WebViewManager;

/** The page's fetch, through Tor's SOCKS listener (the TorService stand-in) to a server here. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {
    /**
     * 56 lowercase base32 characters; the validator cases below show that uppercasing it or
     * dropping one character is refused.
     */
    static final String ONION = "abcdefghijklmnopqrstuvwxyz234567abcdefghijklmnopqrstuvwx.onion";

    Application app;
    ServiceController<TorService> tor;
    ShadowWebView web;
    JsBridge bridge;
    HttpServer server;
    /**
     * Written on the server's thread and read on the test thread, hence volatile.
     */
    volatile String seen;
    /**
     * Only grows, giving each fetch its own id.
     */
    int calls;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Method, URI with query, the X-Chat header (null when absent) and body, so a plain
            // GET reads as "GET /x?a=1 null " with a trailing space.
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Chat") + " " + body;
            String path = exchange.getRequestURI().getPath();
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.equals("/slow")) {
                    // Sends no headers for 3 s, longer than the 1000 ms timeout the timeout test
                    // asks for.
                    Thread.sleep(3000);
                } else if (path.equals("/big")) {
                    // Length 0 makes the server send chunked with no declared size, so the client
                    // can only find the cap by counting bytes.
                    exchange.sendResponseHeaders(200, 0);
                    byte[] chunk = new byte[65536];
                    // i runs 0 to 128: 129 chunks of 65536 bytes, 8,454,144 bytes in all.
                    for (int i = 0; i <= 128; i++) {
                        out.write(chunk);
                    }
                } else {
                    byte[] reply = ("hello " + path).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
                    out.write(reply);
                }
            } catch (Exception closed) {
            }
        });
        server.start();
        // Maps the onion's port 80 to the local server's port; set before Tor is bound.
        System.setProperty("dorvatia.tor.hosts", ONION + ":80=127.0.0.1:" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        // Binding alone does not make Tor ready; startTor does, and the not-ready test skips it.
        tor = TorServiceTest.bindTor(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        web = shadowOf(WebViewManager.webView);
        bridge = (JsBridge) web.getJavascriptInterface("__dorvatiaNative");
    }

    @After
    public void tearDown() {
        WebViewManager.tearDown();
        // Shared listener state is reset so the next test's setup finds none.
        TorServiceTest.resetRegistry();
        tor.destroy();
        server.stop(0);
        System.clearProperty("dorvatia.tor.hosts");
    }

    void startTor() throws Exception {
        // Creating DorvatiaService starts Tor; the wait blocks until READY is published.
        Robolectric.buildService(DorvatiaService.class).create();
        TorServiceTest.await(LoadState.READY);
    }

    // The reply frame to one fetch; the fetch runs on the client's own threads.
    JSONObject fetch(String args) throws Exception {
        String before = web.getLastEvaluatedJavascript();
        // A fresh id each time, so that a reply equal to the last one is still seen.
        bridge.postMessage("{\"id\":\"f" + (++calls) + "\",\"method\":\"fetch\",\"args\":" + args + "}");
        // Replies arrive as a call to the page's receive function; the frame is the text between
        // this prefix and the final parenthesis.
        String head = "window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(";
        // Up to 1000 rounds with 20 ms sleeps, about 20 s plus idling time, before the fetch
        // counts as unanswered.
        for (int i = 0; i < 1000; i++) {
            // Both loopers are idled each round, since the reply may be queued on either before
            // reaching the WebView.
            shadowOf(ListenerRegistry.workHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && !js.equals(before) && js.startsWith(head)) {
                JSONObject frame = new JSONObject(js.substring(head.length(), js.length() - 1));
                // Frames of other types are skipped and polling goes on.
                if ("res".equals(frame.optString("t"))) {
                    return frame;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply to fetch " + args);
    }

    String errorCode(String args) throws Exception {
        return fetch(args).getJSONObject("error").getString("code");
    }

    @Test
    public void getOfAnOnionUrlRepliesStatusAndBody() throws Exception {
        startTor();
        JSONObject value = fetch("{\"url\":\"http://" + ONION + "/x?a=1\"}").getJSONObject("value");
        assertEquals(200, value.getInt("status"));
        assertEquals("hello /x", value.getString("body"));
        // The query reaches the server, there is no X-Chat header and the body is empty.
        assertEquals("GET /x?a=1 null ", seen);
        // Any status is an answer, not an error.
        assertEquals(404, fetch("{\"url\":\"http://" + ONION + "/missing\"}").getJSONObject("value").getInt("status"));
    }

    @Test
    public void postReachesTheServerAsSent() throws Exception {
        startTor();
        // A lowercase method is accepted; the non-ASCII body must arrive unchanged after the
        // server decodes it as UTF-8.
        JSONObject frame = fetch("{\"url\":\"http://" + ONION + "/send\",\"method\":\"post\",\"headers\":{\"X-Chat\":\"c1\"},\"body\":\"h\u00e9llo\"}");
        assertTrue(frame.getBoolean("ok"));
        assertEquals("POST /send c1 h\u00e9llo", seen);
    }

    @Test
    public void aSilentServerGivesTimeout() throws Exception {
        startTor();
        // timeoutMs of 1000 is under the server's 3 s sleep.
        assertEquals("timeout", errorCode("{\"url\":\"http://" + ONION + "/slow\",\"timeoutMs\":1000}"));
    }

    @Test
    public void aBodyOverTheCapGivesTooLarge() throws Exception {
        startTor();
        assertEquals("too_large", errorCode("{\"url\":\"http://" + ONION + "/big\"}"));
    }

    @Test
    public void beforeTorIsReadyTheReplyIsTorNotReady() throws Exception {
        // Tor is bound but never started; timeoutMs bounds the wait.
        assertEquals("tor_not_ready", errorCode("{\"url\":\"http://" + ONION + "/x\",\"timeoutMs\":1000}"));
    }

    @Test
    public void urlsOtherThanOnionsAndTheManifestAreRefused() throws Exception {
        assertEquals("blocked_url", errorCode("{\"url\":\"file:///data/x\"}"));
        assertEquals("blocked_url", errorCode("{\"url\":\"http://example.com/x\"}"));
        // Only the update manifest path is allowed on that host; another file beside it is
        // blocked.
        assertEquals("blocked_url", errorCode("{\"url\":\"https://files.updates.example/dorvatia/other.json\"}"));
        // Loopback is refused from the page; parseUrl allows it only when its second argument is
        // true, as below.
        assertEquals("blocked_url", errorCode("{\"url\":\"http://127.0.0.1:8080/x\"}"));

        assertTrue(UrlValidator.parseUrl("http://" + ONION + "/a/b?c=d%20e", false) instanceof AllowedHost);
        assertEquals(new AllowedHost(AllowedKind.UPDATE, "files.updates.example", 443),
                UrlValidator.parseUrl("https://files.updates.example/dorvatia/update.json", false));
        // The host must be lowercase and exactly the right length, the port must be the default,
        // escapes must be valid and the path not too long.
        assertTrue(UrlValidator.parseUrl("http://" + ONION.toUpperCase() + "/", false) instanceof RejectedUrl);
        assertTrue(UrlValidator.parseUrl("http://" + ONION.substring(1), false) instanceof RejectedUrl);
        assertTrue(UrlValidator.parseUrl("http://" + ONION + ":8080/", false) instanceof RejectedUrl);
        assertTrue(UrlValidator.parseUrl("http://" + ONION + "/%zz", false) instanceof RejectedUrl);
        // A 2048-character path is refused.
        assertTrue(UrlValidator.parseUrl("http://" + ONION + "/" + "a".repeat(2048), false) instanceof RejectedUrl);
        assertEquals(new AllowedHost(AllowedKind.DEV, "127.0.0.1", 8080), UrlValidator.parseUrl("http://127.0.0.1:8080/x", true));
        // Dev ports may not have leading zeros or exceed 65535.
        assertTrue(UrlValidator.parseUrl("http://127.0.0.1:080/x", true) instanceof RejectedUrl);
        assertTrue(UrlValidator.parseUrl("http://127.0.0.1:65536/x", true) instanceof RejectedUrl);
    }

    @Test
    public void headerAndBodyRulesAreChecked() throws Exception {
        String url = "\"url\":\"http://" + ONION + "/x\"";
        // A body on the default method is refused.
        assertEquals("bad_request", errorCode("{" + url + ",\"body\":\"x\"}"));
        // PUT is not an allowed method.
        assertEquals("bad_request", errorCode("{" + url + ",\"method\":\"PUT\"}"));
        assertEquals("bad_request", errorCode("{" + url + ",\"headers\":{\"Cookie\":\"a\"}}"));
        assertEquals("bad_request", errorCode("{" + url + ",\"headers\":{\"Sec-Fetch-Mode\":\"a\"}}"));
        // Cookie, a Sec- header and a Proxy- header are all refused; Proxy-Foo shows the check
        // covers the prefix, not a fixed name list.
        assertEquals("bad_request", errorCode("{" + url + ",\"headers\":{\"Proxy-Foo\":\"a\"}}"));
        // Names compare without case, so X-A and x-a are duplicates.
        assertEquals("bad_request", errorCode("{" + url + ",\"headers\":{\"X-A\":\"1\",\"x-a\":\"2\"}}"));
        // CR LF inside a value is refused, so a value cannot add a Host line.
        assertEquals("bad_request", errorCode("{" + url + ",\"headers\":{\"X-A\":\"a\\r\\nHost: b\"}}"));
        assertEquals("bad_request", errorCode("{" + url + ",\"headers\":{\"X A\":\"a\"}}"));
        // Builds 33 headers, X-0 to X-32, one brace open; the closing brace comes with the call.
        StringBuilder many = new StringBuilder("{");
        for (int i = 0; i < 33; i++) {
            many.append(i == 0 ? "" : ",").append("\"X-").append(i).append("\":\"v\"");
        }
        assertEquals("bad_request", errorCode("{" + url + ",\"headers\":" + many + "}}"));
        String manifest = "\"url\":\"https://files.updates.example/dorvatia/update.json\"";
        // The manifest takes no POST even with an empty body, and no custom headers.
        assertEquals("bad_request", errorCode("{" + manifest + ",\"method\":\"POST\",\"body\":\"\"}"));
        assertEquals("bad_request", errorCode("{" + manifest + ",\"headers\":{\"X-A\":\"1\"}}"));
    }
}
