/*
 * Tracks one HTTP/2 connection's frame writer, peer settings and open streams. Window updates and
 * shutdown go through the writer. An IOException from a window update is not passed to the caller;
 * it closes the whole connection instead. close guards streams with this object's monitor.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

/**
 * One HTTP/2 connection: its frame writer, the settings that size the stream windows, and the open
 * streams by id. A write that fails closes the connection with PROTOCOL_ERROR.
 */
public final class Http2Connection {
    public final Http2Writer writer;
    public final Settings peerSettings = new Settings();
    /**
     * Raw map whose values close casts to FramedStream; it is emptied by close.
     */
    public final HashMap streams = new HashMap();

    public Http2Connection(Sink sink) {
        this.writer = new Http2Writer(sink);
    }

    public final void windowUpdate(int streamId, long increment) {
        try {
            this.writer.windowUpdate(streamId, increment);
        } catch (IOException e) {
            close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
        }
    }

    /**
     * Returns bytes to the connection's own window (stream 0).
     */
    public final void writeWindowUpdate(long increment) {
        windowUpdate(0, increment);
    }

    /**
     * Sends GOAWAY with connectionCode, fails every open stream with streamCode and cause, then
     * closes the writer.
     */
    public final void close(ErrorCode connectionCode, ErrorCode streamCode, IOException cause) {
        try {
            // A failed GOAWAY is ignored, so the streams are still failed and the writer still
            // closed; the last stream id sent is always 0.
            this.writer.goAway(0, connectionCode);
        } catch (IOException ignored) {
        }
        Object[] open;
        // Streams are copied and cleared under the lock but failed outside it, so their fail calls
        // run without holding this monitor.
        synchronized (this) {
            open = this.streams.values().toArray();
            this.streams.clear();
        }
        for (Object stream : open) {
            ((FramedStream) stream).fail(streamCode, cause);
        }
        // After this, a windowUpdate fails checkOpen and calls close again, which then finds no
        // streams and closes the writer again.
        this.writer.close();
    }

    /**
     * SETTINGS values; a stream's window starts at the initial window size, 65535 until changed.
     */
    public static final class Settings {
        public int initialWindowSize = 65535;

        public final int getInitialWindowSize() {
            return this.initialWindowSize;
        }
    }
}
