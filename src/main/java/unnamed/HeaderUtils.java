/*
 * Subclasses switch the system bars between light and dark. createTypeface builds a typeface from
 * the first fetched font's file. setOf keeps the given order and drops repeats. relaunch restarts
 * the app through RestartActivity. writeBody streams a downloaded APK to disk while hashing it. It
 * rejects the file on any size or SHA-256 mismatch against apk.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import app.dorvatia.RestartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Static helpers, and the base of the window controllers that switch the system bars between
 * light and dark.
 */
public abstract class HeaderUtils {
    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);

    /** A typeface from the first provider font's file, or null when it cannot be opened. */
    public Typeface createTypeface(Context context, FontFetchResult[] fonts, int style) {
        // Only the first font's uri is opened, read-only. try-with-resources closes the descriptor
        // once the builder has read it, and an IOException while opening or closing gives null.
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r", null)) {
            return file == null ? null : new Typeface.Builder(file.getFileDescriptor()).build();
        } catch (IOException e) {
            return null;
        }
    }

    /** The elements in their given order, duplicates dropped. */
    public static <T> Set<T> setOf(T[] elements) {
        // For {b, a, b} the result iterates as b, a.
        return new LinkedHashSet<>(Arrays.asList(elements));
    }

    /**
     * Starts RestartActivity in its own process with this process's id, which it ends before
     * starting MainActivity in a fresh task.
     */
    public static void relaunch(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        Intent intent = new Intent(context, RestartActivity.class)
                .putExtra("pid", Process.myPid())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Writes a downloaded APK to file, reporting the bytes written so far to progress after each
     * chunk. Stops with InterruptedIOException once cancelled answers true, and with
     * TorControlException "hash_mismatch" when the body is longer or shorter than apk.size or its
     * SHA-256 is not apk.sha256. contentLength is -1 when the server did not say.
     */
    public static void writeBody(InputStream in, long contentLength, ApkFileInfo apk, File file,
            ResultSupplier cancelled, Callback progress) throws IOException, TorControlException {
        // A declared length that differs fails before the file is opened. -1 skips this early
        // check.
        if (contentLength >= 0L && contentLength != apk.size) {
            throw new TorControlException("hash_mismatch", "the download is not the size update.json gives");
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply SHA-256. The failure is wrapped only to fit the
            // declared exceptions.
            throw new IOException(e);
        }
        long written = 0L;
        byte[] buffer = new byte[65536];
        try (OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) >= 0) {
                // Cancellation is checked after each read returns, so a blocked read delays it.
                // Bytes already written stay in file.
                if (Boolean.TRUE.equals(cancelled.get())) {
                    throw new InterruptedIOException("cancelled");
                }
                written += read;
                // Checked before this chunk is hashed or written, so at most apk.size bytes ever
                // reach the file.
                if (written > apk.size) {
                    throw new TorControlException("hash_mismatch", "the download is larger than update.json gives");
                }
                digest.update(buffer, 0, read);
                out.write(buffer, 0, read);
                // progress gets the running total, for example 65536 and then 131072 after two
                // full chunks.
                progress.invoke(written);
            }
        }
        // This final check catches a short body as well as wrong content. The digest is encoded
        // with ByteArrays.encode and compared with apk.sha256 as strings.
        if (written != apk.size || !ByteArrays.encode(digest.digest(), new ByteCallback((byte) 0)).equals(apk.sha256)) {
            throw new TorControlException("hash_mismatch", "the download does not match update.json");
        }
    }
}
