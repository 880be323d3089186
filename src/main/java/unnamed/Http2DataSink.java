/*
 * Accepts outgoing bytes for one FramedStream, buffers them and sends them as data frames no
 * larger than the stream's remaining write window. write emits frames once 16 KiB are buffered,
 * and flush drains the buffer. close sends the last frame with the end-of-stream flag, marks the
 * sink closed and removes the stream. emitDataFrame holds the stream lock while it waits for
 * window space and reserves bytes, and notifyAll on the stream wakes writers waiting there.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class Http2DataSink implements Sink {
    public final boolean finished;
    public final Buffer sendBuffer;
    public boolean closed;
    public final FramedStream stream;

    public Http2DataSink(FramedStream stream, boolean finished) {
        this.stream = stream;
        this.finished = finished;
        this.sendBuffer = new Buffer();
    }

    @Override
    public Timeout timeout() {
        return this.stream.timeout;
    }

    @Override
    public void write(long byteCount, Buffer source) {
        this.sendBuffer.write(byteCount, source);
        // Emit frames while at least 16 KiB are buffered.
        while (this.sendBuffer.size >= 16384L) {
            this.emitDataFrame(false);
        }
    }

    @Override
    public void flush() {
        synchronized (this.stream) {
            this.stream.flushWrites();
        }
        while (this.sendBuffer.size > 0) {
            this.emitDataFrame(false);
            this.stream.writer.sink.flush();
        }
    }

    @Override
    public void close() {
        FramedStream stream = this.stream;
        boolean finishInput;
        synchronized (stream) {
            if (this.closed) {
                return;
            }
            // Read under the lock: an empty final frame is sent only when the stream has no error
            // code.
            finishInput = this.stream.getErrorCode() == null;
        }
        if (!this.finished) {
            // Each frame is emitted with outFinished true, so the frame that takes the last
            // buffered bytes also carries end-of-stream.
            if (this.sendBuffer.size > 0) {
                while (this.sendBuffer.size > 0) {
                    this.emitDataFrame(true);
                }
            } else if (finishInput) {
                stream.writer.data(stream.streamId, true, null, 0L);
            }
        }
        synchronized (this.stream) {
            // Setting closed and then notifying wakes any writer waiting for window space, and
            // that writer's loop stops once closed is true.
            this.closed = true;
            this.stream.notifyAll();
        }
        this.stream.writer.sink.flush();
        this.stream.removeStream();
    }

    public final void emitDataFrame(boolean outFinished) {
        try {
            long toWrite;
            boolean endStream;
            FramedStream stream = this.stream;
            synchronized (stream) {
                this.stream.timeout.enter();
                try {
                    // Wait until the write window has room, unless the stream is done or failed.
                    while (this.stream.bytesWritten >= this.stream.writeWindow && !this.finished && !this.closed && this.stream.getErrorCode() == null) {
                        try {
                            this.stream.wait();
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored before the wait is turned into an
                            // InterruptedIOException.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                } finally {
                    this.stream.timeout.exit();
                }
                this.stream.flushWrites();
                // Example: writeWindow 65535, bytesWritten 60000 and 16384 buffered bytes give
                // toWrite 5535; endStream stays false because bytes remain, and a later call sends
                // the rest.
                toWrite = Math.min(this.stream.writeWindow - this.stream.bytesWritten, this.sendBuffer.size);
                this.stream.bytesWritten += toWrite;
                endStream = outFinished && toWrite == this.sendBuffer.size;
            }
            this.stream.timeout.enter();
            try {
                stream.writer.data(stream.streamId, endStream, this.sendBuffer, toWrite);
            } finally {
                this.stream.timeout.exit();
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
