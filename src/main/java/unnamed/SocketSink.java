/*
 * Copies bytes from a segmented buffer straight to the socket's output stream, consuming the
 * source as it goes. close works with the reading side through the shared state bits: whichever
 * side closes first only half-closes the socket, and the second closes it fully. IOExceptions
 * leave every method unchecked through sneakyThrow, because Sink declares none.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes to a connected socket; close shuts down the output side (bit 1 of the socket's state).
 */
public final class SocketSink implements Sink {
    public final SharedSocket connection;
    public final OutputStream output;
    public final Timeout timeout = new Timeout();

    public SocketSink(SharedSocket connection) throws IOException {
        this.connection = connection;
        this.output = ((Socket) connection.socket).getOutputStream();
    }

    @Override
    public final void write(long byteCount, Buffer source) {
        try {
            // Each pass writes at most what remains in the head segment and then skips it from the
            // source, so the source must hold at least byteCount bytes. With a full 8192-byte head
            // and byteCount 10000, the passes write 8192 then 1808.
            while (byteCount > 0) {
                this.timeout.throwIfReached();
                Segment head = source.head;
                int count = (int) Math.min(byteCount, head.limit - head.pos);
                this.output.write(head.data, head.pos, count);
                source.skip(count);
                byteCount -= count;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void flush() {
        try {
            this.output.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void close() {
        Socket socket = this.connection.socket;
        try {
            // The atomic update sets the output bit exactly once even under concurrent calls, and
            // the old value decides the rest, so a second close returns at once. Old state 2,
            // input already closed, gives 3 and a full close.
            int state = this.connection.state.getAndUpdate(current -> current | 1);
            if ((state & 1) != 0) {
                return;
            }
            if ((state | 1) == 3) {
                socket.close();
            } else if (!socket.isClosed() && !socket.isOutputShutdown()) {
                this.output.flush();
                socket.shutdownOutput();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final String toString() {
        return "sink(" + this.connection.socket + ")";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
