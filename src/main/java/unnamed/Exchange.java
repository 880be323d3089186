/*
 * Links a call with the HTTP/1 codec that carries it; finishExchange is where a body's completion
 * is reported.
 */
package unnamed;

import java.io.IOException;

/**
 * One request and its response on a connection.
 */
public final class Exchange {
    public final RealCall call;
    public final Http1Connection codec;

    public Exchange(RealCall call, Http1Connection codec) {
        this.call = call;
        this.codec = codec;
    }

    /**
     * Called when the request body (requestBody true) or the response body is done, with the
     * failure or null. A failure keeps the connection from carrying another exchange. flags is
     * unused. Returns the failure.
     */
    public static IOException finishExchange(Exchange exchange, boolean requestBody, IOException failure, int flags) {
        // A clean finish leaves the connection as it was; only a failure sets noNewExchanges.
        if (failure != null) {
            exchange.codec.connection.noNewExchanges = true;
        }
        // Returning the same exception lets a caller write throw finishExchange(...).
        return failure;
    }
}
