/*
 * Runs the read loop for an HTTP/2 connection. It requires an initial SETTINGS preface, reads
 * frames until the reader reports the end, and then closes the connection with error codes that
 * depend on how the loop ended.
 */
package unnamed;

import java.io.IOException;

public final class Http2ReaderTask implements ResultSupplier {
    public final Http2Connection connection;
    public final Http2Reader reader;

    public Http2ReaderTask(Http2Connection connection, Http2Reader reader) {
        this.connection = connection;
        this.reader = reader;
    }

    @Override // unnamed.ResultSupplier
    public final Object get() {
        ErrorCode connectionCode = ErrorCode.INTERNAL_ERROR;
        ErrorCode streamCode = ErrorCode.INTERNAL_ERROR;
        IOException failure = null;
        try {
            // Passing true asks the reader for the preface. If that first frame is missing, the
            // task fails with an IOException.
            if (!this.reader.nextFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            // Each frame is handled inside nextFrame, which gets this task as its handler, so the
            // loop body stays empty.
            while (this.reader.nextFrame(false, this)) {
            }
            // A clean end closes the connection with NO_ERROR and cancels any open streams.
            connectionCode = ErrorCode.NO_ERROR;
            streamCode = ErrorCode.CANCEL;
        } catch (IOException e) {
            failure = e;
            connectionCode = ErrorCode.PROTOCOL_ERROR;
            streamCode = ErrorCode.PROTOCOL_ERROR;
        } finally {
            // The finally block runs after success and after failure alike, so the connection and
            // the reader are always closed.
            this.connection.close(connectionCode, streamCode, failure);
            CheckUtils.closeQuietly(this.reader);
        }
        return Unit.INSTANCE;
    }
}
