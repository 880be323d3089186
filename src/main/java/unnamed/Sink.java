/*
 * A byte destination whose flush and close declare no checked exception, so implementations must
 * raise IO failures unchecked.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Receives bytes; write takes the byte count before the source buffer.
 */
public interface Sink extends Closeable, Flushable {
    void write(long byteCount, Buffer source);

    @Override
    void flush();

    @Override
    void close();

    Timeout timeout();
}
