/*
 * Holds bytes in memory as a circular doubly linked list of pooled segments. Writes fill the tail
 * segment returned by writableSegment. Reads and skips consume from head and return each emptied
 * segment to SegmentPool. size always equals the sum of limit - pos over the segments. getByte
 * walks that list by index, and indexOf and readHexadecimalUnsignedLong use it to look ahead
 * without consuming.
 */
package unnamed;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;

/**
 * Bytes in a circular list of segments; head is the oldest segment and size the bytes held.
 */
public final class Buffer implements ReadableSource, Sink {
    public Segment head;
    public long size;

    /**
     * The tail segment, or a new one, with room for at least minimumCapacity bytes.
     */
    public final Segment writableSegment(int minimumCapacity) {
        // An empty buffer gets one pooled segment linked to itself, which makes it both head and
        // tail.
        if (this.head == null) {
            Segment segment = SegmentPool.take();
            segment.next = segment;
            segment.prev = segment;
            this.head = segment;
            return segment;
        }
        Segment tail = this.head.prev;
        // A new segment is pushed after the tail only when the tail's free room, SIZE - limit, is
        // smaller than the request.
        if (tail.limit + minimumCapacity > Segment.SIZE) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    public final byte getByte(long index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index=" + index + " size=" + this.size);
        }
        Segment segment = this.head;
        // Each segment holds limit - pos unread bytes. With segments holding 3 and 5 bytes, index
        // 4 skips the first segment and lands on offset 1 of the second.
        while (index >= segment.limit - segment.pos) {
            index -= segment.limit - segment.pos;
            segment = segment.next;
        }
        return segment.data[(int) (segment.pos + index)];
    }

    /**
     * The index of the first b, or -1.
     */
    public final long indexOf(byte b) {
        // Each getByte call walks again from head, so the cost grows with both the index and the
        // number of segments.
        for (long i = 0; i < this.size; i++) {
            if (getByte(i) == b) {
                return i;
            }
        }
        return -1L;
    }

    public final byte readByte() {
        if (this.size == 0) {
            // sneakyThrow lets this method throw the checked EOFException without declaring it.
            throw sneakyThrow(new EOFException());
        }
        Segment segment = this.head;
        byte b = segment.data[segment.pos++];
        this.size--;
        // Once the head segment is fully read, head moves to what pop returns and the used segment
        // goes back to the pool.
        if (segment.pos == segment.limit) {
            this.head = segment.pop();
            SegmentPool.recycle(segment);
        }
        return b;
    }

    public final byte[] readByteArray(long byteCount) {
        if (byteCount > this.size) {
            throw sneakyThrow(new EOFException());
        }
        // The cast assumes byteCount fits in an int. Bytes are copied one segment at a time, and
        // skip then advances head and recycles the drained segments.
        byte[] result = new byte[(int) byteCount];
        int offset = 0;
        while (offset < result.length) {
            Segment segment = this.head;
            int count = Math.min(result.length - offset, segment.limit - segment.pos);
            System.arraycopy(segment.data, segment.pos, result, offset, count);
            offset += count;
            skip(count);
        }
        return result;
    }

    public final String readUtf8(long byteCount) {
        return new String(readByteArray(byteCount), StandardCharsets.UTF_8);
    }

    public final String readUtf8() {
        return readUtf8(this.size);
    }

    /**
     * Reads hex digits up to the first other byte, which stays; "1a;x" gives 26.
     */
    public final long readHexadecimalUnsignedLong() {
        long value = 0L;
        int digits = 0;
        while (this.size > 0) {
            byte b = getByte(0);
            int digit = Character.digit(b, 16);
            if (digit < 0) {
                break;
            }
            // If any of the top four bits are already set, one more shift by 4 would lose them.
            // This check therefore allows at most 16 significant digits and throws before the
            // value wraps.
            if ((value & 0xf000000000000000L) != 0) {
                throw new NumberFormatException("Number too large");
            }
            value = (value << 4) | digit;
            digits++;
            skip(1);
        }
        // An empty buffer, or one whose first byte is not a hex digit, throws here and consumes
        // nothing.
        if (digits == 0) {
            throw new NumberFormatException("Expected a hex digit");
        }
        return value;
    }

    public final void skip(long byteCount) {
        if (byteCount > this.size) {
            throw sneakyThrow(new EOFException());
        }
        // Consumes from head segment by segment. An oversized count has already thrown above, so
        // the loop never runs past the end.
        while (byteCount > 0) {
            Segment segment = this.head;
            int count = (int) Math.min(byteCount, segment.limit - segment.pos);
            segment.pos += count;
            this.size -= count;
            byteCount -= count;
            if (segment.pos == segment.limit) {
                this.head = segment.pop();
                SegmentPool.recycle(segment);
            }
        }
    }

    public final Buffer write(byte[] source) {
        int offset = 0;
        while (offset < source.length) {
            // Asking for one byte of room is enough, because count is then capped at whatever room
            // the tail has. A long array is spread over as many segments as it needs.
            Segment tail = writableSegment(1);
            int count = Math.min(source.length - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, count);
            tail.limit += count;
            offset += count;
            this.size += count;
        }
        return this;
    }

    public final Buffer writeUtf8(String text) {
        return write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Moves byteCount bytes from the head of source to the end of this buffer.
     */
    @Override
    public final void write(long byteCount, Buffer source) {
        // Reading from the same buffer while appending to it would consume the bytes that are
        // being written, so self-transfer is refused.
        if (source == this) {
            throw new IllegalArgumentException("source == this");
        }
        // Copies through a temporary array rather than moving segments. The source's segments are
        // drained and recycled by readByteArray.
        write(source.readByteArray(byteCount));
    }

    /**
     * Moves up to byteCount bytes to sink; -1 when this buffer is empty.
     */
    @Override
    public final long read(long byteCount, Buffer sink) {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        // The -1 is the end-of-data signal that BufferedSourceReader tests for.
        if (this.size == 0) {
            return -1L;
        }
        long count = Math.min(byteCount, this.size);
        sink.write(count, this);
        return count;
    }

    public final void clear() {
        skip(this.size);
    }

    @Override
    public final Timeout timeout() {
        // The data is in memory, so there is no timeout, and flush and close have nothing to do.
        return Timeout.NONE;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
