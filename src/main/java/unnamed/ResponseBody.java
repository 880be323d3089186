/*
 * An abstract response body whose subclasses supply the length, the media type and a buffered
 * reader. Closing the body closes the reader that source() returns. EMPTY is a zero-length body
 * with no media type, reading from an empty buffer.
 */
package unnamed;

import java.io.Closeable;

/**
 * A response's body, read once from source(); contentLength() is -1 when unknown.
 */
public abstract class ResponseBody implements Closeable {
    public static final ResponseBody EMPTY = new RealResponseBody(null, 0L, new BufferedSourceReader(new Buffer()));

    public abstract long contentLength();

    public abstract MediaType contentType();

    public abstract BufferedSourceReader source();

    @Override
    public void close() {
        source().close();
    }
}
