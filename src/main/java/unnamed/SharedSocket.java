/*
 * Pairs one socket with a reader and a writer that both point back to this object, so they share
 * the socket and the state bits. The constructor throws IOException if either side cannot open its
 * stream, and the source is built before the sink.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connected socket with a buffered source and sink. state has bit 1 set once the output side is
 * closed and bit 2 once the input side is; the socket closes when both are.
 */
public final class SharedSocket {
    public final Socket socket;
    public final AtomicInteger state = new AtomicInteger();
    public final BufferedSourceReader source;
    public final SocketSink sink;

    public SharedSocket(Socket socket) throws IOException {
        this.socket = socket;
        this.source = new BufferedSourceReader(new SocketSource(this));
        this.sink = new SocketSink(this);
    }
}
