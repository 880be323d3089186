/*
 * One HTTP/2 stream: its send window starts at the peer's initial window, and readWindow counts
 * what it receives. fail records the first error and wakes waiters. flushWrites checks the sink
 * and the error before any write. removeStream drops the stream from connection.streams once the
 * sink is closed or finished. It locks the connection because that map is shared across streams.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * One stream of an Http2Connection: its flow-control windows, its error state and the sink of its
 * outgoing body. Readers and writers wait on this object.
 */
public final class FramedStream {
    public final int streamId;
    public final Http2Connection connection;
    public final Http2Writer writer;
    public final WindowCounter readWindow;
    public final StreamTimeout timeout = new StreamTimeout();
    public final Http2DataSink dataSink;
    public long bytesWritten;
    public long writeWindow;
    public ErrorCode errorCode;
    public IOException errorCause;

    public FramedStream(int streamId, Http2Connection connection, boolean outFinished) {
        this.streamId = streamId;
        this.connection = connection;
        this.writer = connection.writer;
        this.readWindow = new WindowCounter(streamId);
        // The window size is read once, when the stream is made.
        this.writeWindow = connection.peerSettings.getInitialWindowSize();
        this.dataSink = new Http2DataSink(this, outFinished);
    }

    public final synchronized ErrorCode getErrorCode() {
        return this.errorCode;
    }

    /**
     * Throws when no more body may be written: the sink is closed or finished, or the stream failed.
     */
    public final void flushWrites() {
        // The checks run in this order, so a closed sink reports "stream closed" even when an
        // error is also set.
        if (this.dataSink.closed) {
            throw sneakyThrow(new IOException("stream closed"));
        }
        if (this.dataSink.finished) {
            throw sneakyThrow(new IOException("stream finished"));
        }
        if (this.errorCode != null) {
            // The IOException behind the failure wins when one exists; otherwise the code is
            // wrapped so the caller still learns it.
            throw sneakyThrow(this.errorCause != null ? this.errorCause : new ErrorCodeException(this.errorCode));
        }
    }

    /**
     * The first failure wins; waiting readers and writers wake up and see it.
     */
    public final synchronized void fail(ErrorCode code, IOException cause) {
        // Later failures are ignored, so the first code and cause stay and waiters are woken once.
        if (this.errorCode == null) {
            this.errorCode = code;
            this.errorCause = cause;
            notifyAll();
        }
    }

    /**
     * Once the body sink is closed or finished, the connection forgets the stream.
     */
    public final void removeStream() {
        if (this.dataSink.closed || this.dataSink.finished) {
            synchronized (this.connection) {
                this.connection.streams.remove(this.streamId);
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so the throwable leaves unchanged. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * The stream's read and write timeout: exit() throws when the deadline passed during the wait
     * that enter() began.
     */
    public static final class StreamTimeout extends Timeout {
        public final void enter() {
        }

        public final void exit() throws SocketTimeoutException {
            // Subtracting before comparing with zero keeps the test right even if nanoTime wraps.
            // Without a deadline, exit never throws.
            if (this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0) {
                throw new SocketTimeoutException("timeout");
            }
        }
    }
}
