/*
 * Reads an HTTP/1.1 chunked response body from the connection's shared buffered source. When the
 * current chunk is used up, read parses the next hex size line, which may carry ";" extensions,
 * and then hands reading to the parent class, limited to the bytes left in that chunk. A chunk of
 * size zero ends the body; its trailers come from the connection's headers reader and go to
 * readTrailers. close discards any unread body and cancels the connection if that fails. Checked
 * ProtocolExceptions escape the methods that do not declare them through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ChunkedSource extends AbstractSource {
    public final Http1Connection connection;
    public long bytesRemainingInChunk;
    public boolean hasMoreChunks;

    public ChunkedSource(Http1Connection connection, ParsedUrl url) {
        super(connection, url);
        // -1 means no size line has been read yet, so the first read has no line ending from a
        // previous chunk to skip.
        this.bytesRemainingInChunk = -1L;
        this.hasMoreChunks = true;
        this.connection = connection;
    }

    @Override
    public final long read(long byteCount, Buffer sink) {
        Http1Connection connection = this.connection;
        SharedSocket holder = connection.socket;
        if (!this.closed) {
            if (this.hasMoreChunks) {
                long remaining = this.bytesRemainingInChunk;
                if (remaining == 0L || remaining == -1L) {
                    // After a finished chunk (0 bytes remaining), the line ending that follows its
                    // data must be consumed before the next size line; before the first chunk
                    // there is no such line ending.
                    if (remaining != -1L) {
                        ((BufferedSourceReader) holder.source).readLineStrict(Long.MAX_VALUE);
                    }
                    try {
                        BufferedSourceReader source = (BufferedSourceReader) holder.source;
                        Buffer buffer = source.buffer;
                        // At least one byte must be buffered before the size line is scanned.
                        source.require(1L);
                        // Make sure the chunk size line starts with a hex digit.
                        int i = 0;
                        // Scans the buffered bytes while they are hex digits, requesting input one
                        // byte at a time, and stops at the first other byte or at end of input;
                        // for "1a;x\r\n" it stops at i = 2, on the ';'.
                        while (true) {
                            int next = i + 1;
                            if (!source.request(next)) {
                                break;
                            }
                            byte b = buffer.getByte(i);
                            if (b >= '0' && b <= '9' || b >= 'a' && b <= 'f' || b >= 'A' && b <= 'F') {
                                i = next;
                                continue;
                            }
                            if (i == 0) {
                                ObjectUtil.checkRadix(16);
                                String hex = Integer.toString(b, 16);
                                throw new NumberFormatException("Expected leading [0-9a-fA-F] character but was 0x".concat(hex));
                            }
                            break;
                        }
                        // Consumes the hex digits just scanned, so "1a" gives a chunk of 26 bytes.
                        this.bytesRemainingInChunk = buffer.readHexadecimalUnsignedLong();
                        // The rest of the line, trimmed, is the extension part; for "1a ;name=v"
                        // it is ";name=v".
                        String extensions = TextUtil.trim(((BufferedSourceReader) holder.source).readLineStrict(Long.MAX_VALUE)).toString();
                        // A negative size, or extension text that does not begin with ';', is
                        // rejected.
                        if (this.bytesRemainingInChunk < 0L || extensions.length() > 0 && !StringUtils.startsWith(extensions, false, ";")) {
                            throw sneakyThrow(new ProtocolException("expected chunk size and optional extensions but was \"" + this.bytesRemainingInChunk + extensions + "\""));
                        }
                    } catch (NumberFormatException exception) {
                        // Number-format failures from the scan or the parse become a
                        // ProtocolException that keeps the same message.
                        throw sneakyThrow(new ProtocolException(exception.getMessage()));
                    }

                    // A zero-size chunk is the last one: the body is marked finished, the trailers
                    // are read, and this call returns -1.
                    if (this.bytesRemainingInChunk == 0L) {
                        this.hasMoreChunks = false;
                        this.readTrailers(connection.headersReader.read());
                    }
                    if (!this.hasMoreChunks) {
                        return -1L;
                    }
                }
                // Reads at most byteCount bytes and never past the current chunk.
                long read = super.read(Math.min(byteCount, this.bytesRemainingInChunk), sink);
                // The stream ended in the middle of a chunk, so the connection is cancelled and
                // empty trailers are recorded before the error is thrown.
                if (read == -1L) {
                    connection.connection.cancel();
                    ProtocolException exception = new ProtocolException("unexpected end of stream");
                    this.readTrailers(Http1Connection.EMPTY_HEADERS);
                    throw sneakyThrow(exception);
                }
                // Once this reaches 0, the next read consumes the line ending and parses another
                // size line.
                this.bytesRemainingInChunk -= read;
                return read;
            }
            // After the last chunk, every further read returns -1.
            return -1L;
        }
        // Reading after close reports the "closed" state error.
        ErrorThrower.throwIllegalStateMessage("closed");
        return 0L;
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        // An unfinished body is discarded with a limit of 100. An IOException counts as a failed
        // discard, and any other exception propagates, leaving closed unset.
        if (this.hasMoreChunks) {
            boolean discarded;
            try {
                discarded = TimeUtils.discard(this, 100);
            } catch (Exception e) {
                if (!(e instanceof IOException)) {
                    throw e;
                }
                discarded = false;
            }
            // If the rest of the body could not be discarded, the connection is cancelled and
            // empty trailers are recorded.
            if (!discarded) {
                this.connection.connection.cancel();
                this.readTrailers(Http1Connection.EMPTY_HEADERS);
            }
        }
        this.closed = true;
    }

    // Throws a checked exception from methods that do not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
