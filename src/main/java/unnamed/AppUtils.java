/*
 * Static helpers for file copying, state bundles, status-line parsing, client setup and a full
 * local data wipe. wipeAllData drives the wipe: it raises the shared volatile wiping flag, writes
 * the marker through writeWipeMarker, then stops the web view, service, notifications, keystore
 * entry and alarm, clears web storage and cookies, and posts a delayed task. wipeAppData and
 * deleteRecursively remove files on disk and keep the wipe-pending marker. The remaining helpers
 * stand alone.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.dorvatia.DorvatiaService;
import app.dorvatia.WatchdogReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public abstract class AppUtils implements AnimationCallback {
    /**
     * Raised by wipeAllData before teardown; volatile so a later call from another thread sees it
     * and only runs its callback.
     */
    public static volatile boolean wiping;

    /**
     * Overwrites file with everything left in inputStream, in 1 KB reads, and returns true at end
     * of stream. On IOException it logs and returns false, and bytes already written stay in the
     * file. StrictMode disk writes are allowed for the call and the old policy is restored in
     * finally. The stream is not closed, so the caller still owns it.
     */
    public static boolean copyToFile(File file, InputStream inputStream) {
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            byte[] array = new byte[1024];
            while (true) {
                int byteCount = inputStream.read(array);
                if (byteCount == -1) {
                    break;
                }
                output.write(array, 0, byteCount);
            }
            return true;
        }
        catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        }
        finally {
            if (output != null) {
                try {
                    output.close();
                }
                catch (IOException ignored) {
                    // closing failures are ignored
                }
            }
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    /**
     * Uses source when target is null; with both null the holder wraps EmptyMap.INSTANCE.
     */
    public static HolderTarget restoreState(Bundle target, Bundle source) {
        if (target == null) {
            target = source;
        }
        if (target == null) {
            HolderTarget holderTarget = new HolderTarget();
            holderTarget.target = new RequestBuilder(EmptyMap.INSTANCE);
            return holderTarget;
        }
        ClassLoader classLoader = HolderTarget.class.getClassLoader();
        // The class loader is set before get reads values, so parcelable values can be unpacked
        // with this app's classes.
        target.setClassLoader(classLoader);
        ValueMap values = new ValueMap(target.size());
        final Iterator keys = target.keySet().iterator();
        while (keys.hasNext()) {
            final String key = (String)keys.next();
            values.put(key, target.get(key));
        }
        // The map is sealed and frozen before use; a bundle with no keys gives count 0 and is
        // swapped for the shared ValueMap.EMPTY.
        values.seal();
        values.frozen = true;
        ValueMap result = values;
        if (values.count <= 0) {
            result = ValueMap.EMPTY;
        }
        HolderTarget holderTarget = new HolderTarget();
        holderTarget.target = new RequestBuilder(result);
        return holderTarget;
    }

    /**
     * Deletes each top-level entry of the data directory except lib and wipe-pending, and also
     * keeps names starting with app_webview unless wipeWebViewData is true. It then empties the
     * files, cache, code cache and no-backup directories, keeping the directories themselves. A
     * null listing is skipped.
     */
    public static void wipeAppData(Context context, boolean wipeWebViewData) {
        File dataDir = context.getDataDir();
        Set kept = HeaderUtils.setOf(new String[]{"lib", "wipe-pending"});
        File[] files = dataDir.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (!kept.contains(file.getName())) {
                    if (!wipeWebViewData) {
                        if (StringUtils.startsWith(file.getName(), false, "app_webview")) {
                            continue;
                        }
                    }
                    deleteRecursively(file);
                }
            }
        }
        final Iterator dirs = Lists.listOf(new File[]{context.getFilesDir(), context.getCacheDir(), context.getCodeCacheDir(), context.getNoBackupFilesDir()}).iterator();
        while (dirs.hasNext()) {
            final File[] children = ((File) dirs.next()).listFiles();
            if (children != null) {
                for (final File child : children) {
                    deleteRecursively(child);
                }
            }
        }
    }

    /**
     * Children go first so a directory is empty when delete runs; a symbolic link is deleted as a
     * link, never followed. A failed delete is logged only if the file still exists, and any
     * exception is logged by class name and not rethrown, so one bad entry does not stop the
     * caller's loop.
     */
    public static void deleteRecursively(final File file) {
        try {
            if (!Files.isSymbolicLink(file.toPath()) && file.isDirectory()) {
                final File[] children = file.listFiles();
                if (children != null) {
                    for (final File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            if (!file.delete() && file.exists()) {
                AppLogger.logger.log('W', "Wiper", "could not delete " + file.getName());
            }
        }
        catch (Exception ex) {
            AppLogger.logger.log('W', "Wiper", "delete failed: " + ex.getClass().getSimpleName());
        }
    }

    /** Formats a nanosecond duration rounded to s, ms or µs, right-aligned to six characters. */
    public static final String formatDuration(long nanos) {
        String text;
        // Thresholds sit at half a unit so rounding never shows 1000 of the smaller unit: 999,499
        // ns gives (999,499+500)/1000 = 999 µs, while 999,500 ns gives 1 ms. Negatives subtract
        // the half because division truncates toward zero: -1,500,000 ns gives -2 ms.
        if (nanos <= -999500000L) {
            text = (nanos - 500000000L) / 1000000000L + " s ";
        }
        else if (nanos <= -999500L) {
            text = (nanos - 500000L) / 1000000L + " ms";
        }
        else if (nanos <= 0L) {
            text = (nanos - 500L) / 1000L + " \u00b5s";
        }
        else if (nanos < 999500L) {
            text = (nanos + 500L) / 1000L + " \u00b5s";
        }
        else if (nanos < 999500000L) {
            text = (nanos + 500000L) / 1000000L + " ms";
        }
        else {
            text = (nanos + 500000000L) / 1000000000L + " s ";
        }
        // Each unit text is three characters wide, with " s " carrying a trailing space, so %6s
        // right-aligns numbers, e.g. "  1 ms".
        return String.format("%6s", text);
    }

    /**
     * Names are the pid, the tid and a counter, e.g. .font1234-1240-0. createNewFile succeeds only
     * for a new name, so two callers never share a file. After 100 failed names, or with no cache
     * directory, the result is null.
     */
    public static File createTempFontFile(final Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(".font");
        sb.append(android.os.Process.myPid());
        sb.append('-');
        sb.append(android.os.Process.myTid());
        final String prefix = sb.append('-').toString();
        for (int i = 0; i < 100; ++i) {
            final File file = new File(cacheDir, ResourceCloser.concatWithInt(i, prefix));
            try {
                if (file.createNewFile()) {
                    return file;
                }
            }
            catch (IOException ex) {
                // try the next name
            }
        }
        return null;
    }

    /**
     * Pads message on the right to 22 characters; longer values are not cut.
     */
    public static final void logEntry(final Logger logger, final TimedEntry timedEntry, final TimedEntryQueue queue, final String message) {
        // Logged at FINE as label, space, padded message, ": " and the entry name.
        logger.fine(queue.label + ' ' + String.format("%-22s", message) + ": " + timedEntry.name);
    }

    /**
     * Maps the whole content read-only. The result is null when the resolver gives no descriptor
     * or an IOException occurs. The descriptor and stream close on return; a mapping stays valid
     * after its channel closes.
     */
    public static MappedByteBuffer mapFile(final Context context, final Uri uri) {
        try {
            final ContentResolver contentResolver = context.getContentResolver();
            try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
                if (descriptor == null) {
                    return null;
                }
                try (FileInputStream input = new FileInputStream(descriptor.getFileDescriptor())) {
                    final FileChannel channel = input.getChannel();
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                }
            }
        }
        catch (IOException ex) {
            return null;
        }
    }

    /**
     * "HTTP/1.x" needs a space at index 8 and minor version 0 or 1. "ICY " keeps HTTP_1_0 and
     * "SOURCETABLE " gives HTTP_1_1. Any other shape throws with the whole line.
     */
    public static ImageViewHelper parseStatusLine(String statusLine) throws ProtocolException {
        Protocol protocol = Protocol.HTTP_1_0;
        int codeStart;
        if (StringUtils.startsWith(statusLine, false, "HTTP/1.")) {
            codeStart = 9;
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            final int minorVersion = statusLine.charAt(7) - '0';
            if (minorVersion != 0) {
                if (minorVersion != 1) {
                    throw new ProtocolException("Unexpected status line: " + statusLine);
                }
                protocol = Protocol.HTTP_1_1;
            }
        }
        else if (StringUtils.startsWith(statusLine, false, "ICY ")) {
            codeStart = 4;
        }
        else {
            if (!StringUtils.startsWith(statusLine, false, "SOURCETABLE ")) {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            codeStart = 12;
            protocol = Protocol.HTTP_1_1;
        }
        if (statusLine.length() < codeStart + 3) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        final Integer parsedCode = StringNumberConversions.parseIntOrNull(statusLine.substring(codeStart, codeStart + 3));
        if (parsedCode == null) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        final int code = parsedCode;
        String message;
        // The message must follow one space: "HTTP/1.1 200 OK" gives "OK", "HTTP/1.1 200" gives ""
        // and "HTTP/1.1 200OK" throws.
        if (statusLine.length() > codeStart + 3) {
            if (statusLine.charAt(codeStart + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            message = statusLine.substring(codeStart + 4);
        }
        else {
            message = "";
        }
        return new ImageViewHelper(protocol, code, message);
    }

    public static final void showSecureDialog(AlertDialog.Builder builder) {
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        // With a null window the dialog is shown without the secure flag.
        if (window != null) {
            // keep the dialog out of screenshots and recents
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.show();
    }

    /**
     * InetSocketAddress rejects a port outside 0..65535.
     */
    public static ClientBuilder createSocksClient(int port, final InetAddress inetAddress) {
        // Returns an unbuilt builder: SOCKS proxy at inetAddress:port, no retries or redirects,
        // the default connection spec, HTTP/1.1 only and one interceptor appended.
        final ClientBuilder clientBuilder = new ClientBuilder();
        final ClientState state = FetchClient.DEFAULT_STATE;
        // routeCache is dropped whenever state, proxy or specs change.
        if (state != clientBuilder.state) {
            clientBuilder.routeCache = null;
        }
        clientBuilder.state = state;
        final Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(inetAddress, port));
        if (!BooleanUtils.equal(proxy, clientBuilder.proxy)) {
            clientBuilder.routeCache = null;
        }
        clientBuilder.proxy = proxy;
        clientBuilder.retryOnFailure = false;
        clientBuilder.followRedirects = false;
        final List specs = BooleanUtils.listOf(ConnectionSpec.DEFAULT);
        if (!specs.equals(clientBuilder.specs)) {
            clientBuilder.routeCache = null;
        }
        clientBuilder.specs = TimeUtils.unmodifiableList(specs);
        clientBuilder.protocols(BooleanUtils.listOf(Protocol.HTTP_1_1));
        clientBuilder.interceptors.add(new Interceptor((byte)5));
        return clientBuilder;
    }

    /**
     * A call made while wiping is set only runs resultSupplier. Otherwise resultSupplier runs
     * after every teardown step, and the ContextTask follows 300 ms later on the main looper.
     */
    public static void wipeAllData(final Context context, final ResultSupplier resultSupplier) {
        if (AppUtils.wiping) {
            resultSupplier.get();
            return;
        }
        AppUtils.wiping = true;
        final Context applicationContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        AppLogger.logger.log('D', "Wiper", "wiping all app data");
        // The marker is written before anything is torn down; wipeAppData keeps this file.
        writeWipeMarker(applicationContext);
        final WebView webView = WebViewManager.webView;
        if (webView != null) {
            webView.stopLoading();
        }
        WebViewManager.clearShims();
        ListenerRegistry.stop();
        applicationContext.stopService(new Intent(applicationContext, DorvatiaService.class));
        new NotificationHelper(applicationContext).notificationManager.cancelAll();
        try {
            // AndroidKeyStore must be loaded with null before use; failures are logged and the
            // wipe goes on.
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("dorvatia_vault_wrap_v1");
        }
        catch (Exception ex) {
            AppLogger.logger.log('W', "BiometricUnlock", "keystore delete failed: " + ex.getClass().getSimpleName());
        }
        new File(applicationContext.getNoBackupFilesDir(), "biometric-vault-key.bin").delete();
        ChatState.instance.clear(applicationContext);
        final Context applicationContext2 = applicationContext.getApplicationContext();
        // Lookup finds the alarm only if action and request code 2 match the scheduling intent.
        final Intent intent = new Intent(applicationContext2, WatchdogReceiver.class).setAction("app.dorvatia.action.WATCHDOG");
        // only look up an already scheduled alarm
        final int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(applicationContext2, 2, intent, flags);
        if (alarmIntent != null) {
            final AlarmManager alarmManager = applicationContext2.getSystemService(AlarmManager.class);
            if (alarmManager != null) {
                alarmManager.cancel(alarmIntent);
            }
            alarmIntent.cancel();
        }
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        resultSupplier.get();
        handler.postDelayed(new ContextTask(applicationContext, (byte) 3), 300L);
    }

    /**
     * Failures are logged by class name and swallowed, so the wipe continues without a marker.
     */
    public static void writeWipeMarker(final Context context) {
        try {
            FileUtils.writeText(new File(context.getDataDir(), "wipe-pending"), "1");
        }
        catch (Exception ex) {
            AppLogger.log("Wiper", "cannot write wipe marker: " + ex.getClass().getSimpleName());
        }
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}
}
