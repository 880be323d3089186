/*
 * Wraps a body sink, enforces an optional expected byte count (-1 means unknown) and reports the
 * end of the exchange to its owner through handleError. write checks the limit before forwarding
 * to the delegate, and close checks that the total matches. handleError calls
 * Exchange.finishExchange at most once, guarded by the errored flag. IOExceptions from the
 * delegate pass through handleError and are then rethrown undeclared.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ExpectedLengthSink implements Sink {
    public final long expectedLength;
    public final Exchange owner;
    public final Sink delegate;
    public final boolean requestBody;
    public long bytesReceived;
    public boolean firstWrite;
    public boolean closed;
    public boolean errored;

    public ExpectedLengthSink(Exchange owner, Sink delegate, long expectedLength, boolean requestBody) {
        this.delegate = delegate;
        this.expectedLength = expectedLength;
        this.requestBody = requestBody;
        this.owner = owner;
        // firstWrite starts true only for request bodies, and write clears it before the first
        // delegate write.
        this.firstWrite = requestBody;
    }

    @Override
    public final Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public final void write(long byteCount, Buffer source) {
        if (!this.closed) {
            long expected = this.expectedLength;
            // With expectedLength 10, bytesReceived 8 and a write of 3, the total 11 is over 10,
            // so this throws "expected 10 bytes but received 11" without calling the delegate or
            // changing the count.
            if (expected != -1 && this.bytesReceived + byteCount > expected) {
                throw sneakyThrow(new ProtocolException("expected " + this.expectedLength + " bytes but received " + (this.bytesReceived + byteCount)));
            }
            try {
                if (this.firstWrite) {
                    this.firstWrite = false;
                }
                this.delegate.write(byteCount, source);
                // The count grows only after the delegate write succeeds, so a failed write leaves
                // it unchanged.
                this.bytesReceived += byteCount;
                return;
            } catch (Throwable e) {
                if (e instanceof IOException) {
                    // The IOException goes through handleError, and whatever that returns is what
                    // gets thrown.
                    throw sneakyThrow(this.handleError((IOException) e));
                }
                throw sneakyThrow(e);
            }
        }
        // Writing after close reports the "closed" state error.
        ErrorThrower.throwIllegalStateMessage("closed");
    }

    @Override
    public final void flush() {
        try {
            this.flushDelegate();
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw sneakyThrow(this.handleError((IOException) e));
            }
            throw sneakyThrow(e);
        }
    }

    public final void closeDelegate() {
        this.delegate.close();
    }

    public final void flushDelegate() {
        this.delegate.flush();
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        // closed is set before the length check, so a close on a short body throws once and later
        // close calls return silently.
        this.closed = true;
        long expected = this.expectedLength;
        // With 10 expected and 8 received, close throws "unexpected end of stream" without closing
        // the delegate or notifying the owner.
        if (expected != -1 && this.bytesReceived != expected) {
            throw sneakyThrow(new ProtocolException("unexpected end of stream"));
        }
        try {
            this.closeDelegate();
            // A successful close notifies the owner with a null exception.
            this.handleError(null);
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw sneakyThrow(this.handleError((IOException) e));
            }
            throw sneakyThrow(e);
        }
    }

    public final IOException handleError(IOException exception) {
        // After the first call the owner is not notified again, and the exception is returned
        // unchanged.
        if (this.errored) {
            return exception;
        }
        this.errored = true;
        // Passes the owner, requestBody and the exception to Exchange.finishExchange and returns
        // its result.
        return Exchange.finishExchange(this.owner, this.requestBody, exception, 4);
    }

    @Override
    public final String toString() {
        return new StringBuilder(ExpectedLengthSink.class.getSimpleName()).append('(').append(this.delegate).append(')').toString();
    }

    // Throws a checked exception from methods that do not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
