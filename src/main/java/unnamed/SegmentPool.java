/*
 * A static free list shared by all buffers. take reuses a pooled segment or allocates a new one.
 * recycle resets a segment and pools it, unless 16 are already held, in which case the segment is
 * simply not kept.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * Keeps up to 16 unused segments so that buffers do not allocate for every read.
 */
public final class SegmentPool {
    public static final ArrayDeque<Segment> free = new ArrayDeque<>();

    public static Segment take() {
        // Every access locks on the deque itself, because ArrayDeque is not thread-safe.
        synchronized (free) {
            Segment segment = free.poll();
            return segment != null ? segment : new Segment();
        }
    }

    public static void recycle(Segment segment) {
        segment.next = null;
        segment.prev = null;
        segment.pos = 0;
        segment.limit = 0;
        synchronized (free) {
            if (free.size() < 16) {
                free.push(segment);
            }
        }
    }
}
