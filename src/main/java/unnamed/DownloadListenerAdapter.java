/*
 * A no-op DownloadListener: onDownloadStart gets the URL, type and length but uses none of them.
 */
package unnamed;

import android.webkit.DownloadListener;

// Downloads started by the page are ignored; files are saved through the bridge.
public final class DownloadListenerAdapter implements DownloadListener {
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
    }
}
