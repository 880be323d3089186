/*
 * Reads body bytes straight from the connection's socket source and shares its timeout. Any
 * failure while reading cancels the connection and ends the exchange with empty trailers before
 * the error is rethrown; readTrailers is the single point where the connection learns the body is
 * done.
 */
package unnamed;

/**
 * Base of an HTTP/1.1 response body: reads from the connection's socket, and once the body ends
 * (readTrailers) hands the connection back.
 */
public abstract class AbstractSource implements ReadableSource {
    public final Http1Connection connection;
    public final ParsedUrl url;
    public boolean closed;
    public HeaderList trailers;

    public AbstractSource(Http1Connection connection, ParsedUrl url) {
        this.connection = connection;
        this.url = url;
    }

    /**
     * A failed read cancels the connection, so it is never reused.
     */
    @Override
    public long read(long byteCount, Buffer sink) {
        try {
            return this.connection.socket.source.read(byteCount, sink);
        } catch (RuntimeException | Error e) {
            // The cancel comes before readTrailers, so the connection is already cancelled when
            // responseBodyComplete runs.
            this.connection.connection.cancel();
            readTrailers(Http1Connection.EMPTY_HEADERS);
            throw e;
        } catch (Throwable e) {
            this.connection.connection.cancel();
            readTrailers(Http1Connection.EMPTY_HEADERS);
            // Checked throwables are rethrown unchanged without wrapping, although read declares
            // none; the leading throw only satisfies Java's flow rules, since sneakyThrow never
            // returns.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Timeout timeout() {
        return this.connection.socket.source.timeout();
    }

    /**
     * Records the trailers once and ends the exchange.
     */
    public final void readTrailers(HeaderList trailers) {
        // Only the first call records trailers and notifies the connection, so a later normal end
        // after a failed read does nothing.
        if (this.trailers == null) {
            this.trailers = trailers;
            this.connection.responseBodyComplete();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
