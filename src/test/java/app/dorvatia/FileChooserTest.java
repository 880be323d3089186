/*
 * Checks that the WebView's file input opens the system document picker and that the picked file,
 * or null on cancel, reaches the page's callback. A shadow supplies FileChooserParams.parseResult
 * so a picker result can become URIs here, and params builds the parameters the engine would pass.
 * The test calls onShowFileChooser directly, takes the started intent from the activity shadow and
 * feeds a result back to it.
 */
package app.dorvatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import unnamed.WebViewManager;

/** The page's file input: the app opens the document picker and hands the chosen file back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileChooserTest.ShadowFileChooserParams.class)
public class FileChooserTest {

    /** The host's parseResult as the platform documents it (Robolectric has no WebView engine). */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        /**
         * Yields one URI only for RESULT_OK with an intent carrying a URI; any other result,
         * including a cancel with null data, yields null.
         */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null;
        }
    }

    /** What the engine hands the chrome client for an input that accepts the given type. */
    public static WebChromeClient.FileChooserParams params(final String accept) {
        // Only createIntent uses accept, with GET_CONTENT; the host builds its own intent, as the
        // ACTION_OPEN_DOCUMENT assertion shows.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(accept);
            }
        };
    }

    @After
    public void tearDown() {
        WebViewManager.tearDown();
    }

    @Test
    public void aChosenFileReachesThePageAndACancelledPickGivesNull() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = WebViewManager.webView;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        final List<Uri[]> received = new ArrayList<>();
        // Records every delivery, null included, so the count shows one callback per pick.
        ValueCallback<Uri[]> callback = received::add;
        ShadowActivity shadow = shadowOf(activity);

        // accept holds two comma-separated types; the picker gets only the first, image/png.
        assertTrue(chrome.onShowFileChooser(web, callback, params("image/png, .pdf")));
        // Taking the started intent also removes it, so the second pick finds its own.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("image/png", picker.getType());
        Uri chosen = Uri.parse("content://docs/photo.png");
        // Delivering the result to the activity is what routes the URI to the callback.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{chosen}, received.get(0));

        // A second pick on the same chrome client must work after the first one finished.
        assertTrue(chrome.onShowFileChooser(web, callback, params("image/*")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        // A cancel delivers null, not an empty array.
        assertNull(received.get(1));
    }
}
