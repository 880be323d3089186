/*
 * Holds a byte array and the count of its leading bytes to send. The constructor rejects a count
 * outside 0 through the array's length, and writeTo copies those bytes into a new Buffer and
 * writes it to the sink.
 */
package unnamed;

/**
 * A request body of the first byteCount bytes of an array.
 */
public final class RequestBody {
    public final byte[] bytes;
    public final int byteCount;

    public RequestBody(byte[] bytes, int byteCount) {
        // For a 10-byte array, counts 0 to 10 are accepted, and 11 or -1 throw.
        if (byteCount < 0 || byteCount > bytes.length) {
            throw new ArrayIndexOutOfBoundsException("size=" + bytes.length + " byteCount=" + byteCount);
        }
        this.bytes = bytes;
        this.byteCount = byteCount;
    }

    public final long contentLength() {
        return this.byteCount;
    }

    public final void writeTo(Sink sink) {
        Buffer buffer = new Buffer();
        // Only the first byteCount bytes are copied, and buffer.size bytes are then written.
        buffer.write(java.util.Arrays.copyOf(this.bytes, this.byteCount));
        sink.write(buffer.size, buffer);
    }
}
