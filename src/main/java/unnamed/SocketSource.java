/*
 * Reads bytes from a shared socket's input stream straight into the tail segment of a Buffer. Each
 * blocking read and each close runs between SocketTimeout.enter() and exit(), so a timeout that
 * elapses becomes a timeout exception. Closing marks the input side in the connection's shared
 * atomic state. It shuts down input, or closes the whole socket once the other side is marked too.
 * Checked exceptions from both paths escape unchecked through rethrow.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Exposes a connected socket as a readable source for incoming data.
 */
public final class SocketSource implements ReadableSource {

    public final SharedSocket connection;
    public final InputStream input;
    public final SocketTimeout timeout;

    public SocketSource(SharedSocket connection) throws IOException {
        this.connection = connection;
        Socket socket = connection.socket;
        this.input = socket.getInputStream();
        this.timeout = new SocketTimeout(socket);
    }

    @Override
    public final Timeout timeout() {
        return timeout;
    }

    @Override
    public final long read(long byteCount, Buffer sink) {
        try {
            // Forces a NullPointerException for a null sink before any state is touched.
            sink.getClass();
            SocketTimeout socketTimeout = this.timeout;
            // The timeout is checked before writableSegment, so a failure here claims no segment.
            socketTimeout.throwIfReached();
            Segment tail = sink.writableSegment(1);
            // Reads at most byteCount, and only up to the end of the tail segment's array.
            long toRead = Math.min(byteCount, Segment.SIZE - tail.limit);
            int bytesRead;
            try {
                int count = (int) toRead;
                socketTimeout.enter();
                try {
                    try {
                        bytesRead = input.read(tail.data, tail.limit, count);
                    } catch (IOException e) {
                        // When exit() reports that the timeout elapsed, the IOException is wrapped
                        // as a timeout exception; otherwise it propagates unchanged.
                        throw socketTimeout.exit() ? socketTimeout.timeoutException(e) : e;
                    }
                } catch (Throwable e) {
                    // The timeout is exited on any throwable before it propagates.
                    socketTimeout.exit();
                    throw e;
                }
                // A read that returned normally still fails if the timeout elapsed during it.
                if (socketTimeout.exit()) {
                    throw socketTimeout.timeoutException(null);
                }
            } catch (AssertionError e) {
                // Socket-related AssertionErrors surface as IOException; every other
                // AssertionError propagates.
                if (AssertionUtil.isSocketAssertion(e)) {
                    throw new IOException(e);
                }
                throw e;
            }

            // -1 means end of stream. A tail that holds no unread bytes is popped from the buffer
            // and returned to the pool, and -1 is returned.
            if (bytesRead == -1) {
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop();
                    SegmentPool.recycle(tail);
                }
                return -1L;
            }

            // Counts the new bytes both in the segment and in the buffer's total size.
            tail.limit += bytesRead;
            sink.size = sink.size + bytesRead;
            return bytesRead;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }


    @Override
    public final void close() {
        try {
            SharedSocket connection = this.connection;
            SocketTimeout socketTimeout = this.timeout;
            socketTimeout.enter();

            shutdown:
            {
                try {
                    try {
                        AtomicInteger state = connection.state;
                        Socket socket = connection.socket;
                        // Bit 2 marks the input side as closed; once both
                        // sides are marked (3) the socket itself is closed.
                        while (true) {
                            int current = state.get();
                            int updated;
                            // If bit 2 is already set, updated is 0, and the loop skips to break
                            // shutdown without touching the socket. A failed compareAndSet retries
                            // with a fresh value. For example, state 1 becomes 3 and closes the
                            // socket, and state 0 becomes 2 and shuts down input.
                            if ((current & 2) != 0) {
                                updated = 0;
                            } else {
                                updated = current | 2;
                                if (!state.compareAndSet(current, updated)) {
                                    continue;
                                }
                            }
                            if (updated != 0) {
                                if (updated == 3) {
                                    socket.close();
                                    break;
                                }
                                // Shutdown is attempted only while the socket is open and its
                                // input is still active; otherwise control falls through to break
                                // shutdown.
                                if (!socket.isClosed() && !socket.isInputShutdown()) {
                                    try {
                                        socket.shutdownInput();
                                        break;
                                    } catch (UnsupportedOperationException unsupported) {
                                        // When the socket can't shut down input alone, closing its
                                        // input stream is used instead.
                                        this.input.close();
                                        break;
                                    }
                                }
                            }
                            // This path leaves the labelled block and only exits the timeout, with
                            // no timeout check.
                            break shutdown;
                        }
                    } catch (IOException e) {
                        throw socketTimeout.exit() ? socketTimeout.timeoutException(e) : e;
                    }
                } catch (Throwable e) {
                    socketTimeout.exit();
                    throw e;
                }
                // A close that completed still throws if the timeout elapsed meanwhile.
                if (socketTimeout.exit()) {
                    throw socketTimeout.timeoutException(null);
                }
                return;
            }
            socketTimeout.exit();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("source(");
        sb.append(connection.socket);
        sb.append(")");
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
