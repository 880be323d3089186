/*
 * Closeable source whose read takes a byte count and a Buffer sink, plus a Timeout.
 */
package unnamed;

import java.io.Closeable;

public interface ReadableSource extends Closeable {

    long read(long byteCount, Buffer sink);

    Timeout timeout();
}
