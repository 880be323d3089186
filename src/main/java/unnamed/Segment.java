/*
 * A building block of a buffer: a fixed byte array with a readable window from pos to limit,
 * linked to its neighbours in a ring. pop and push keep the ring closed. Both expect prev and next
 * to be set, and a lone segment points to itself.
 */
package unnamed;

/**
 * A piece of a Buffer: bytes from pos (inclusive) to limit (exclusive) of an 8192-byte array,
 * linked in a circular list.
 */
public final class Segment {
    public static final int SIZE = 8192;

    public final byte[] data = new byte[SIZE];
    public int pos;
    public int limit;
    public Segment next;
    public Segment prev;

    /**
     * Unlinks this segment and returns its successor, or null when it was the only one.
     */
    public final Segment pop() {
        // This is decided before unlinking: a segment whose next is itself was alone, so null is
        // returned.
        Segment result = this.next != this ? this.next : null;
        this.prev.next = this.next;
        this.next.prev = this.prev;
        // The links are cleared, so a popped segment can be reused without dragging the rest of
        // the ring along.
        this.next = null;
        this.prev = null;
        return result;
    }

    /**
     * Links segment after this one and returns it.
     */
    public final Segment push(Segment segment) {
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
        return segment;
    }
}
