/*
 * Parses only enough of each frame to skip it: it decodes the 24-bit length and the type, skips
 * the flags and the stream id, then requires the payload and throws it away.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads HTTP/2 frames from the connection's source: each frame's 9-byte header, then its payload.
 */
public final class Http2Reader implements Closeable {
    public final BufferedSourceReader source;

    public Http2Reader(BufferedSourceReader source) {
        this.source = source;
    }

    /**
     * Reads and consumes one frame; false when the source ends first. With requireSettings the
     * frame must be SETTINGS (type 4).
     */
    public final boolean nextFrame(boolean requireSettings, Http2ReaderTask handler) throws IOException {
        // Returns false when fewer than 9 bytes can be had; a short payload is left to require.
        if (!this.source.request(9)) {
            return false;
        }
        Buffer buffer = this.source.buffer;
        // Big-endian 24-bit length: the bytes 0x00 0x01 0x00 give 256.
        int length = (buffer.readByte() & 0xff) << 16 | (buffer.readByte() & 0xff) << 8 | (buffer.readByte() & 0xff);
        int type = buffer.readByte() & 0xff;
        // Skips the flags byte and the 4-byte stream id.
        buffer.skip(5);
        // Used for the first frame of a connection, which must be SETTINGS.
        if (requireSettings && type != 4) {
            throw new IOException("Expected a SETTINGS frame but was " + type);
        }
        this.source.require(length);
        buffer.skip(length);
        return true;
    }

    @Override
    public final void close() {
        this.source.close();
    }
}
