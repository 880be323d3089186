/*
 * Reads a whole stream into memory in 8192-byte chunks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    // Reads the stream to its end; the caller closes it.
    public static byte[] readBytes(InputStream in) throws IOException {
        // The capacity starts at available() when that is larger, but that is only an estimate and
        // the buffer grows as needed. An empty stream gives an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(8192, in.available()));
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) >= 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
