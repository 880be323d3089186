/*
 * Builds every frame in the shared frame buffer and hands it to the sink in one write. The public
 * methods are synchronized so that two threads never interleave bytes in frame. Control frames
 * (PING, WINDOW_UPDATE, GOAWAY) check closed first and then flush. DATA frames only write and
 * leave flushing to the caller.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes HTTP/2 frames to the connection's sink: a 9-byte header (length, type, flags, stream id),
 * then the payload. Frames are built in a buffer and handed on whole.
 */
public final class Http2Writer {
    public final Sink sink;
    public final Buffer frame = new Buffer();
    /**
     * Set by close; only the control-frame methods check it.
     */
    public boolean closed;

    public Http2Writer(Sink sink) {
        this.sink = sink;
    }

    /**
     * A DATA frame of byteCount bytes taken from source; END_STREAM is set when outFinished.
     */
    public final synchronized void data(int streamId, boolean outFinished, Buffer source, long byteCount) {
        // Type 0 is DATA, and flag 1 is END_STREAM.
        header(streamId, (int) byteCount, 0, outFinished ? 1 : 0);
        // An empty DATA frame is still sent, for example to end a stream with no more bytes.
        if (byteCount > 0) {
            this.frame.write(byteCount, source);
        }
        this.sink.write(this.frame.size, this.frame);
    }

    public final synchronized void ping(int payload1, int payload2, boolean ack) throws IOException {
        checkOpen();
        // PING is type 6 with an 8-byte payload made of two ints; flag 1 marks the reply.
        header(0, 8, 6, ack ? 1 : 0);
        this.frame.write(int32(payload1));
        this.frame.write(int32(payload2));
        send();
    }

    public final synchronized void windowUpdate(int streamId, long increment) throws IOException {
        checkOpen();
        // WINDOW_UPDATE is type 8 with a 4-byte increment.
        header(streamId, 4, 8, 0);
        this.frame.write(int32((int) increment));
        send();
    }

    public final synchronized void goAway(int lastStreamId, ErrorCode errorCode) throws IOException {
        checkOpen();
        // GOAWAY is type 7: the last stream id, then the error code.
        header(0, 8, 7, 0);
        this.frame.write(int32(lastStreamId));
        this.frame.write(int32(errorCode.httpCode));
        send();
    }

    public final synchronized void close() {
        this.closed = true;
        this.sink.close();
    }

    private void checkOpen() throws IOException {
        if (this.closed) {
            throw new IOException("closed");
        }
    }

    private void send() {
        this.sink.write(this.frame.size, this.frame);
        this.sink.flush();
    }

    private void header(int streamId, int length, int type, int flags) {
        // The reserved top bit of the id is cleared, so stream 3 is written as 00 00 00 03 after
        // the length, type and flags bytes.
        byte[] id = int32(streamId & 0x7fffffff);
        this.frame.write(new byte[]{(byte) (length >>> 16), (byte) (length >>> 8), (byte) length, (byte) type, (byte) flags, id[0], id[1], id[2], id[3]});
    }

    private static byte[] int32(int v) {
        // Big-endian: 0x01020304 gives the bytes 01 02 03 04.
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
