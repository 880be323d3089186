/*
 * Turns the inherited timeoutNanos, hasDeadline and deadlineNanos into the socket's SO_TIMEOUT,
 * which governs the reads that follow. timeoutException builds the SocketTimeoutException for an
 * expired wait.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * The timeout of a socket's blocking reads. enter() sets the socket's read timeout to what is left
 * of the deadline (or to the timeout when there is no deadline), and exit() says whether the
 * deadline has passed.
 */
public final class SocketTimeout extends Timeout {
    public final Socket socket;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    public final void enter() {
        // A timeout of 0 means no per-read limit, so with a deadline the time left is used alone;
        // otherwise the smaller wins. Timeout 0 with 2.5 s left gives 2500 ms; 3 s with 0.4 ms
        // left gives 0 ms, raised to 1. A passed deadline forces 1 ms so the read fails quickly
        // instead of blocking.
        long nanos = this.timeoutNanos;
        if (this.hasDeadline) {
            long left = this.deadlineNanos - System.nanoTime();
            nanos = nanos == 0 ? left : Math.min(nanos, left);
            if (left <= 0) {
                nanos = 1_000_000L;
            }
        }
        try {
            // 0 blocks without limit; anything else waits at least 1 ms.
            this.socket.setSoTimeout(nanos <= 0 ? 0 : (int) Math.max(1L, Math.min(Integer.MAX_VALUE, nanos / 1_000_000L)));
        } catch (SocketException closed) {
        }
    }

    public final boolean exit() {
        return this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0;
    }

    public final InterruptedIOException timeoutException(IOException cause) {
        SocketTimeoutException e = new SocketTimeoutException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
