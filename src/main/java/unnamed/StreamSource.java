package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Objects;

/**
 * Reads one stream's data. All state changes and waits synchronize on the stream, so every
 * reader and close share that one lock.
 */
public final class StreamSource implements ReadableSource {
    public final long streamId;
    public final Buffer readBuffer;
    public final Buffer receiveBuffer;
    public final FramedStream stream;

    public boolean hasPendingData;
    public boolean closed;

    public StreamSource(FramedStream stream, long streamId, boolean hasPendingData) {
        this.stream = stream;
        this.streamId = streamId;
        this.hasPendingData = hasPendingData;

        this.receiveBuffer = new Buffer();
        this.readBuffer = new Buffer();
    }

    @Override
    public final Timeout timeout() {
        return stream.timeout;
    }

    @Override
    public final long read(long maxByteCount, Buffer sink) {
        try {
            boolean readAgain;
            IOException errorException;
            long bytesRead;
            do {
                FramedStream stream = this.stream;
                synchronized (stream) {
                    Http2DataSink dataSink = stream.dataSink;
                    readAgain = true;
                    boolean doReadTimeout = dataSink.closed || dataSink.finished;
                    if (doReadTimeout) {
                        stream.timeout.enter();
                    }
                    try {
                        // 1. Capture an error if the connection failed and this stream did not finish.
                        if (stream.getErrorCode() != null && !hasPendingData) {
                            errorException = stream.errorCause;
                            if (errorException == null) {
                                errorException = new ErrorCodeException(Objects.requireNonNull(stream.getErrorCode()));
                            }
                        } else {
                            errorException = null;
                        }
                        if (closed) {
                            throw new IOException("stream closed");
                        }
                        Buffer readBuffer = this.readBuffer;
                        long size = readBuffer.size;
                        if (size > 0L) {
                            // 2. Read bytes if they're already available.
                            bytesRead = readBuffer.read(Math.min(maxByteCount, size), sink);
                            WindowCounter.addToCounter(stream.readWindow, bytesRead, 0L, 2);
                            long unacknowledgedBytesRead = stream.readWindow.getUnacknowledged();

                            // If the stream didn't encounter an error, defer a window update until
                            // at least half the flow control window is unacknowledged.
                            if (errorException == null &&
                                    unacknowledgedBytesRead >= stream.connection.peerSettings.getInitialWindowSize() / 2) {
                                stream.connection.windowUpdate(stream.streamId, unacknowledgedBytesRead);
                                WindowCounter.addToCounter(stream.readWindow, 0L, unacknowledgedBytesRead, 1);
                            }
                            readAgain = false;
                        } else if (!hasPendingData && errorException == null) {
                            // 3. Wait until the receive buffer has data to read, or until this stream fails.
                            try {
                                // wait releases the stream lock. readAgain stays true, so a
                                // wakeup (such as notifyAll from close) rechecks everything.
                                stream.wait();
                                bytesRead = -1L;
                            } catch (InterruptedException e) {
                                // The interrupt flag is restored before it is turned into an
                                // InterruptedIOException.
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }
                        } else {
                            // With no data and no wait needed, the loop ends; the stored error, if
                            // any, is thrown after the lock is released.
                            bytesRead = -1L;
                            readAgain = false;
                        }
                    } finally {
                        if (doReadTimeout) {
                            stream.timeout.exit();
                        }
                    }
                }
            } while (readAgain);

            if (bytesRead != -1L) return bytesRead;
            if (errorException != null) throw errorException;
            return -1L;
        } catch (Throwable thrown) {
            // This rethrows checked IOExceptions even though read declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        FramedStream stream = this.stream;
        long bytesDiscarded;

        synchronized (stream) {
            // closed is set under the lock, and notifyAll wakes a reader blocked in wait so that
            // it throws "stream closed".
            closed = true;
            Buffer readBuffer = this.readBuffer;
            bytesDiscarded = readBuffer.size;
            readBuffer.skip(bytesDiscarded);
            stream.notifyAll();
        }
        // Flow control: return discarded bytes to the peer.
        if (bytesDiscarded > 0L) {
            this.stream.connection.writeWindowUpdate(bytesDiscarded);
        }

        this.stream.removeStream();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
