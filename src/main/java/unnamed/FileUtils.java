/*
 * Wraps java.nio file calls and stream reads behind unchecked signatures, and text goes through
 * UTF-8 both ways. File reads and writes throw the original IOException without declaring it,
 * while the stream read wraps it in UncheckedIOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Whole-file reads and writes; a write replaces the file's content. An IOException is thrown
 * undeclared.
 */
public final class FileUtils {
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public static byte[] readBytes(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1; the stream is not closed here.
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeBytes(File file, byte[] bytes) {
        try {
            Files.write(file.toPath(), bytes);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public static String readText(File file) {
        return new String(readBytes(file), StandardCharsets.UTF_8);
    }

    public static void writeText(File file, String text) {
        writeBytes(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Deletes everything inside dir, keeping dir itself; a missing dir is left alone. */
    public static void clearDirectory(File dir) {
        // listFiles returns null when dir isn't a directory or can't be read, which also ends the
        // recursion for plain files.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because delete fails on a non-empty directory; delete
                // results are ignored.
                clearDirectory(child);
            }
            child.delete();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so any Throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
