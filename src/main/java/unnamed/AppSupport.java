/*
 * Holds two unrelated helpers: one builds the diagnostics text from log lines read for this
 * process's id, and the other walks a memory-mapped font's OpenType table directory, then its meta
 * table's data maps, to find the emoji entry.
 */
package unnamed;

import android.os.Process;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public final class AppSupport {
    // The text the page shows for diagnostics: a header, then the app's recent log lines.
    public static String diagnosticsReport() throws IOException {
        StringBuilder report = new StringBuilder("Dorvatia diagnostics\n");
        for (Object line : new LogcatReader(Process.myPid()).readLogs()) {
            report.append(line).append('\n');
        }
        return report.toString();
    }

    /**
     * The emoji metadata of an OpenType font: the "Emji" entry of its "meta" table, as a
     * little-endian buffer that starts at the entry.
     */
    public static ByteBuffer readMetadata(MappedByteBuffer font) throws IOException {
        ByteBuffer in = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        int tables = in.getShort(4) & 0xffff;
        for (int i = 0; i < tables; i++) {
            // Table records follow the 12-byte header at 16 bytes each, with the table's offset 8
            // bytes in; e.g. the third record starts at 12 + 16 * 2 = 44.
            int record = 12 + 16 * i;
            if (in.getInt(record) == 0x6d657461) { // "meta"
                int meta = in.getInt(record + 8);
                // The meta table keeps its map count at byte 12 and its 12-byte maps from byte 16;
                // each map gives its data offset from the table's start.
                int maps = in.getInt(meta + 12);
                for (int j = 0; j < maps; j++) {
                    int map = meta + 16 + 12 * j;
                    if (in.getInt(map) == 0x456d6a69) { // "Emji"
                        in.position(meta + in.getInt(map + 4));
                        // slice comes back big-endian and starts at position zero, so the byte
                        // order is set on the slice itself.
                        return in.slice().order(ByteOrder.LITTLE_ENDIAN);
                    }
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
