/*
 * Wraps a ReadableSource with a Buffer that is refilled in chunks of Segment.SIZE. request and
 * require make sure that enough bytes are buffered. The readers (lines, big-endian ints, byte
 * runs, an InputStream view) then consume from that buffer, so callers must request before reading
 * single values. closed makes close idempotent and stops any further request.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a source through a buffer, so lines and single bytes can be read without a read call per
 * byte.
 */
public final class BufferedSourceReader implements ReadableSource {
    public final ReadableSource source;
    public final Buffer buffer = new Buffer();
    public boolean closed;

    public BufferedSourceReader(ReadableSource source) {
        this.source = source;
    }

    /**
     * True once the buffer holds byteCount bytes; false if the source ends first.
     */
    public final boolean request(long byteCount) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        // Each source read adds up to SIZE bytes. A source that ends before byteCount is reached
        // returns false and keeps the partial bytes buffered.
        while (this.buffer.size < byteCount) {
            if (this.source.read(Segment.SIZE, this.buffer) == -1L) {
                return false;
            }
        }
        return true;
    }

    public final void require(long byteCount) {
        if (!request(byteCount)) {
            throw sneakyThrow(new EOFException());
        }
    }

    /**
     * A line without its "\n" or "\r\n"; throws EOFException when no line end comes within limit
     * bytes.
     */
    public final String readLineStrict(long limit) {
        long scanned = 0;
        while (true) {
            // Searches the whole buffer from the start on every pass. A newline beyond limit ends
            // the search even if it is already buffered.
            long newline = this.buffer.indexOf((byte) '\n');
            if (newline != -1L) {
                if (newline > limit) {
                    break;
                }
                String line = this.buffer.readUtf8(newline);
                this.buffer.skip(1);
                // "abc\r\n" gives "abc". The '\n' was skipped above and the '\r' is cut here.
                return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            }
            scanned = this.buffer.size;
            // The search stops with EOFException once more than limit bytes are buffered without a
            // newline, or when the source ends first.
            if (scanned > limit || this.source.read(Segment.SIZE, this.buffer) == -1L) {
                break;
            }
        }
        throw sneakyThrow(new EOFException("\\n not found: limit=" + limit + " size=" + this.buffer.size));
    }

    /**
     * Four bytes, big-endian.
     */
    public final int readInt() {
        require(4);
        // Bytes 00 00 01 02 give 258. Each byte is masked with 0xff so that a negative byte does
        // not spread its sign into the higher bits.
        return (this.buffer.readByte() & 0xff) << 24 | (this.buffer.readByte() & 0xff) << 16 | (this.buffer.readByte() & 0xff) << 8 | (this.buffer.readByte() & 0xff);
    }

    /**
     * The next byteCount bytes, kept as an immutable run.
     */
    public final EchConfigHolder readSnapshot(long byteCount) {
        require(byteCount);
        return new EchConfigHolder(this.buffer.readByteArray(byteCount));
    }

    @Override
    public final long read(long byteCount, Buffer sink) {
        // The source is read only when the buffer is empty. Otherwise this call returns only bytes
        // that are already buffered.
        if (this.buffer.size == 0 && this.source.read(Segment.SIZE, this.buffer) == -1L) {
            return -1L;
        }
        return this.buffer.read(Math.min(byteCount, this.buffer.size), sink);
    }

    public final InputStream inputStream() {
        return new InputStream() {
            @Override
            public int read() {
                // Masking with 0xff returns 0 to 255, which keeps -1 free to mean end of stream.
                return request(1) ? buffer.readByte() & 0xff : -1;
            }

            @Override
            public int read(byte[] data, int offset, int count) {
                // After the one request, this returns only what is buffered, so it may return
                // fewer than count bytes without reading the source again.
                if (!request(1)) {
                    return -1;
                }
                byte[] bytes = buffer.readByteArray(Math.min(count, buffer.size));
                System.arraycopy(bytes, 0, data, offset, bytes.length);
                return bytes.length;
            }

            @Override
            public void close() throws IOException {
                BufferedSourceReader.this.close();
            }
        };
    }

    @Override
    public final Timeout timeout() {
        return this.source.timeout();
    }

    @Override
    public final void close() {
        // closed is set before the source is closed, so a second call does nothing even when the
        // first one threw. When source.close throws, the IOException is rethrown unchecked and the
        // buffer is not cleared.
        if (!this.closed) {
            this.closed = true;
            try {
                this.source.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            this.buffer.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
