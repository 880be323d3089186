/*
 * Carries the code for callers to inspect; the message names it, for example "stream was reset:
 * CANCEL".
 */
package unnamed;

import java.io.IOException;

/**
 * A stream that failed with an HTTP/2 error code and no other cause.
 */
public final class ErrorCodeException extends IOException {
    public final ErrorCode errorCode;

    public ErrorCodeException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
