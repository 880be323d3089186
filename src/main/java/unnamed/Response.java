/*
 * Holds one HTTP response as an immutable record: request, protocol, status code and message,
 * optional TLS session, headers, body, socket, the linked network, cache and prior responses, send
 * and receive times, exchange and trailers. Closing it closes the body. newBuilder hands every
 * field to a ResponseBuilder so that a changed copy can be built. toString prints protocol, code,
 * message and request URL.
 */
package unnamed;

import java.io.Closeable;

import javax.net.ssl.SSLSession;

public final class Response implements Closeable {
    public final PtHolder request;
    public final Protocol protocol;
    public final String message;
    public final int code;
    public final SSLSession handshake;
    public final HeaderList headers;
    public final ResponseBody body;
    public final SharedSocket socket;
    /**
     * These three fields point at other Response objects, so a response can form a chain;
     * newBuilder passes them on unchanged.
     */
    public final Response networkResponse;
    public final Response cacheResponse;
    public final Response priorResponse;
    public final long sentRequestAtMillis;
    public final long receivedResponseAtMillis;
    public final Exchange exchange;
    public final TrailersSource trailers;

    /**
     * request, protocol, message, body and trailers must be non-null; getClass() throws NullPointerException here.
     * The other references may be null.
     */
    public Response(PtHolder request, Protocol protocol, String message, int code, SSLSession handshake, HeaderList headers, ResponseBody body, SharedSocket socket, Response networkResponse, Response cacheResponse, Response priorResponse, long sentRequestAtMillis, long receivedResponseAtMillis, Exchange exchange, TrailersSource trailers) {
        request.getClass();
        protocol.getClass();
        message.getClass();
        body.getClass();
        trailers.getClass();
        this.request = request;
        this.protocol = protocol;
        this.message = message;
        this.code = code;
        this.handshake = handshake;
        this.headers = headers;
        this.body = body;
        this.socket = socket;
        this.networkResponse = networkResponse;
        this.cacheResponse = cacheResponse;
        this.priorResponse = priorResponse;
        this.sentRequestAtMillis = sentRequestAtMillis;
        this.receivedResponseAtMillis = receivedResponseAtMillis;
        this.exchange = exchange;
        this.trailers = trailers;
    }

    @Override
    public final void close() {
        // Only the body is closed; socket and exchange are left as they are, so whoever holds them
        // must release them.
        this.body.close();
    }

    /**
     * The builder first gets defaults (code -1, body ResponseBody.EMPTY, TrailersSource.EMPTY), then every field is overwritten
     * from this response. Only headers are passed through HeadersUtil.toHeaderBuilder.
     */
    public final ResponseBuilder newBuilder() {
        ResponseBuilder builder = new ResponseBuilder(0);
        builder.code = -1;
        builder.body = ResponseBody.EMPTY;
        builder.trailers = TrailersSource.EMPTY;
        // Every assignment below replaces a default set above, so the builder matches this
        // response field for field; body, socket, exchange and the linked responses are the same
        // object references.
        builder.request = this.request;
        builder.protocol = this.protocol;
        builder.code = this.code;
        builder.message = this.message;
        builder.handshake = this.handshake;
        builder.headers = HeadersUtil.toHeaderBuilder(this.headers);
        builder.body = this.body;
        builder.socket = this.socket;
        builder.networkResponse = this.networkResponse;
        builder.cacheResponse = this.cacheResponse;
        builder.priorResponse = this.priorResponse;
        builder.sentRequestAtMillis = this.sentRequestAtMillis;
        builder.receivedResponseAtMillis = this.receivedResponseAtMillis;
        builder.exchange = this.exchange;
        builder.trailers = this.trailers;
        return builder;
    }

    /**
     * A request whose slot1 is not a ParsedUrl makes toString throw ClassCastException; a null
     * slot1 prints as null.
     */
    @Override
    public final String toString() {
        // Casts the request's slot1 to ParsedUrl for the url part.
        return "Response{protocol=" + this.protocol + ", code=" + this.code + ", message=" + this.message + ", url=" + ((ParsedUrl) this.request.slot1) + "}";
    }
}
