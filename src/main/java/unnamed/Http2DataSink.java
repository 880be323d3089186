package unnamed;

import java.io.InterruptedIOException;
import java.util.TimeZone;

/**
 * Sink for one stream's outgoing body. Writes are buffered, then split into data frames that never
 * exceed the stream's remaining write window.
 */
public final class Http2DataSink implements Sink {
    public final boolean client;
    public final Buffer sendBuffer;
    public boolean closed;
    public final FramedStream connection;

    public Http2DataSink(FramedStream connection, boolean client) {
        this.connection = connection;
        this.client = client;
        this.sendBuffer = new Buffer();
    }

    @Override
    public Timeout timeout() {
        return this.connection.timeout;
    }

    @Override
    public void write(long byteCount, Buffer source) {
        TimeZone zone = TimeUtils.TIME_ZONE;
        // Anything under 16384 bytes stays buffered until a later write, flush or close sends it.
        this.sendBuffer.write(byteCount, source);
        // Emit frames while at least 16 KiB are buffered.
        while (this.sendBuffer.size >= 16384L) {
            this.emitDataFrame(false);
        }
    }

    @Override
    public void flush() {
        TimeZone zone = TimeUtils.TIME_ZONE;
        synchronized (this.connection) {
            this.connection.flushWrites();
        }
        // Flush drains the whole buffer and flushes the underlying sink after each frame. These
        // frames never carry the end-of-stream flag.
        while (this.sendBuffer.size > 0) {
            this.emitDataFrame(false);
            this.connection.writer.sink.flush();
        }
    }

    @Override
    public void close() {
        FramedStream connection = this.connection;
        TimeZone zone = TimeUtils.TIME_ZONE;
        boolean finishInput;
        synchronized (connection) {
            // A second close returns here under the lock, so close runs only once.
            if (this.closed) {
                return;
            }
            // An empty end-of-stream frame is sent only when the stream has no error code.
            finishInput = this.connection.getErrorCode() == null;
        }
        if (!this.client) {
            // Only the frame that takes the last buffered bytes gets the finished flag.
            if (this.sendBuffer.size > 0) {
                while (this.sendBuffer.size > 0) {
                    this.emitDataFrame(true);
                }
            } else if (finishInput) {
                FramedStream connection1 = this.connection;
                connection1.writer.data(connection1.streamId, true, (Buffer) null, 0L);
            }
        }
        synchronized (this.connection) {
            // notifyAll wakes writers blocked in emitDataFrame. Their wait loop exits once closed
            // is set.
            this.closed = true;
            this.connection.notifyAll();
        }
        this.connection.writer.sink.flush();
        this.connection.removeStream();
    }

    public final void emitDataFrame(boolean outFinished) {
        try {
            long toWrite;
            boolean finished;
            FramedStream connection = this.connection;
            synchronized (connection) {
                this.connection.timeout.enter();
                try {
                    // Wait until the write window has room, unless the stream is done or failed.
                    while (this.connection.bytesWritten >= this.connection.writeWindow && !this.client && !this.closed && this.connection.getErrorCode() == null) {
                        try {
                            this.connection.wait();
                        } catch (InterruptedException e) {
                            // Restore the interrupt flag before turning the interrupt into an
                            // InterruptedIOException.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                } finally {
                    this.connection.timeout.exit();
                }
                this.connection.flushWrites();
                // Example: window 65535, already written 60000, buffered 10000 gives toWrite 5535.
                // The count is reserved under the lock before the write happens.
                toWrite = Math.min(this.connection.writeWindow - this.connection.bytesWritten, this.sendBuffer.size);
                this.connection.bytesWritten += toWrite;
                // Finished only when this frame empties the buffer. A partial frame leaves the end
                // for a later call.
                finished = outFinished && toWrite == this.sendBuffer.size;
            }
            // The frame is written outside the lock but still under the stream timeout.
            this.connection.timeout.enter();
            try {
                FramedStream connection1 = this.connection;
                connection1.writer.data(connection1.streamId, finished, this.sendBuffer, toWrite);
            } finally {
                this.connection.timeout.exit();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
