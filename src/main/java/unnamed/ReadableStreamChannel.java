/*
 * A byte channel that is also a readable source and can hand out an InputStream view of itself.
 */
package unnamed;

import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface ReadableStreamChannel extends ReadableSource, ReadableByteChannel {
    InputStream openStream();
}
