/*
 * Adapts a blocking InputStream to the segment-based source. Each read fills at most the free
 * space of the sink's tail segment, so it may return fewer bytes than asked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes an input stream as a readable source.
 */
public final class InputStreamSource implements ReadableSource {
    public final InputStream input;
    public final Timeout timeout;

    public InputStreamSource(InputStream input, Timeout timeout) {
        this.input = input;
        this.timeout = timeout;
    }

    @Override
    public final long read(long byteCount, Buffer sink) {
        try {
            // A request for zero bytes returns before the timeout check and without touching the
            // stream.
            if (byteCount == 0) {
                return 0L;
            }
            // The timeout is checked only before the blocking read, not while it runs.
            this.timeout.throwIfReached();
            // The read is capped at both byteCount and the room left in the segment (SIZE minus
            // limit).
            Segment tail = sink.writableSegment(1);
            int bytesRead = this.input.read(tail.data, tail.limit, (int) Math.min(byteCount, Segment.SIZE - tail.limit));
            // -1 means the stream has ended.
            if (bytesRead == -1) {
                // An empty tail segment goes back to the pool.
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop();
                    SegmentPool.recycle(tail);
                }
                return -1L;
            }
            // The segment's limit and the buffer's size grow by the same amount, which keeps them
            // in step.
            tail.limit += bytesRead;
            sink.size += bytesRead;
            return bytesRead;
        } catch (IOException e) {
            // The IOException leaves unchecked, because read declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final void close() throws IOException {
        this.input.close();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
