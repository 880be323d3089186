package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Objects;

/**
 * Reads one stream's data. All state changes and waits synchronize on the connection, so every
 * reader and close share that one lock.
 */
public final class StreamSource implements ReadableSource {
    public final long streamId;
    public final Buffer readBuffer;
    public final Buffer receiveBuffer;
    public final FramedStream connection;

    public boolean hasPendingData;
    public boolean closed;

    public StreamSource(FramedStream connection, long streamId, boolean hasPendingData) {
        this.connection = connection;
        this.streamId = streamId;
        this.hasPendingData = hasPendingData;

        this.receiveBuffer = new Buffer();
        this.readBuffer = new Buffer();
    }

    @Override
    public final Timeout timeout() {
        return connection.timeout;
    }

    @Override
    public final long read(long maxByteCount, Buffer sink) {
        try {
            boolean readAgain;
            IOException errorException;
            long bytesRead;
            do {
                FramedStream connection = this.connection;
                synchronized (connection) {
                    Http2DataSink dataSink = connection.dataSink;
                    readAgain = true;
                    boolean doReadTimeout = dataSink.closed || dataSink.finished;
                    if (doReadTimeout) {
                        connection.timeout.enter();
                    }
                    try {
                        // 1. Capture an error if the connection failed and this stream did not finish.
                        if (connection.getErrorCode() != null && !hasPendingData) {
                            errorException = connection.errorCause;
                            if (errorException == null) {
                                errorException = new ErrorCodeException(Objects.requireNonNull(connection.getErrorCode()));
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
                            WindowCounter.addToCounter(connection.readWindow, bytesRead, 0L, 2);
                            long unacknowledgedBytesRead = connection.readWindow.getUnacknowledged();

                            // If the stream didn't encounter an error, defer a window update until
                            // at least half the flow control window is unacknowledged.
                            if (errorException == null &&
                                    unacknowledgedBytesRead >= connection.connection.peerSettings.getInitialWindowSize() / 2) {
                                connection.connection.windowUpdate(connection.streamId, unacknowledgedBytesRead);
                                WindowCounter.addToCounter(connection.readWindow, 0L, unacknowledgedBytesRead, 1);
                            }
                            readAgain = false;
                        } else if (!hasPendingData && errorException == null) {
                            // 3. Wait until the receive buffer has data to read, or until this stream fails.
                            try {
                                // wait releases the connection lock. readAgain stays true, so a
                                // wakeup (such as notifyAll from close) rechecks everything.
                                connection.wait();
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
                            connection.timeout.exit();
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
        FramedStream connection = this.connection;
        long bytesDiscarded;

        synchronized (connection) {
            // closed is set under the lock, and notifyAll wakes a reader blocked in wait so that
            // it throws "stream closed".
            closed = true;
            Buffer readBuffer = this.readBuffer;
            bytesDiscarded = readBuffer.size;
            readBuffer.skip(bytesDiscarded);
            connection.notifyAll();
        }
        // Flow control: return discarded bytes to the peer.
        if (bytesDiscarded > 0L) {
            this.connection.connection.writeWindowUpdate(bytesDiscarded);
        }

        this.connection.removeStream();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
