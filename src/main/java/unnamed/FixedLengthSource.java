/*
 * Reads an HTTP/1 body of known length, or one that ends with the connection, through
 * AbstractSource, and tracks how many bytes are left. readTrailers is called with empty headers
 * whenever the body ends: at construction for an empty body, on reaching the length, at the end of
 * the stream, and on a close that couldn't drain the rest.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * A body of bytesRemaining bytes, or up to the end of the stream when bytesRemaining is -1.
 */
public final class FixedLengthSource extends AbstractSource {
    public long bytesRemaining;

    public FixedLengthSource(Http1Connection connection, ParsedUrl url, long bytesRemaining) {
        super(connection, url);
        this.bytesRemaining = bytesRemaining;
        if (bytesRemaining == 0L) {
            readTrailers(Http1Connection.EMPTY_HEADERS);
        }
    }

    @Override
    public final long read(long byteCount, Buffer sink) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        if (this.bytesRemaining == 0L) {
            return -1L;
        }
        // Never asks for more than remains; for example, with 10 bytes left and 8192 requested, at
        // most 10 are read.
        long read = super.read(this.bytesRemaining == -1L ? byteCount : Math.min(this.bytesRemaining, byteCount), sink);
        if (read == -1L) {
            readTrailers(Http1Connection.EMPTY_HEADERS);
            if (this.bytesRemaining == -1L) {
                this.bytesRemaining = 0L;
                return -1L;
            }
            // A known length that ends early is cut off: the connection is cancelled and a
            // ProtocolException is thrown undeclared.
            this.connection.connection.cancel();
            throw sneakyThrow(new ProtocolException("unexpected end of stream"));
        }
        if (this.bytesRemaining != -1L) {
            this.bytesRemaining -= read;
            if (this.bytesRemaining == 0L) {
                readTrailers(Http1Connection.EMPTY_HEADERS);
            }
        }
        return read;
    }

    /**
     * An unread rest is drained for up to 100 ms; otherwise the connection is cancelled.
     */
    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        if (this.bytesRemaining != 0L) {
            boolean discarded;
            try {
                // The result says whether the rest was read away in time; an IOException counts as
                // not drained.
                discarded = TimeUtils.discard(this, 100);
            } catch (Exception e) {
                if (!(e instanceof IOException)) {
                    // Unchecked exceptions still propagate.
                    throw e;
                }
                discarded = false;
            }
            if (!discarded) {
                this.connection.connection.cancel();
                readTrailers(Http1Connection.EMPTY_HEADERS);
            }
        }
        this.closed = true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
