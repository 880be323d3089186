/*
 * Only four codes are defined; for example, CANCEL is written to the wire as 8.
 */
package unnamed;

/**
 * HTTP/2 error codes, with the number each one has on the wire.
 */
public enum ErrorCode {
    NO_ERROR(0),
    PROTOCOL_ERROR(1),
    INTERNAL_ERROR(2),
    CANCEL(8);

    public final int httpCode;

    ErrorCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
