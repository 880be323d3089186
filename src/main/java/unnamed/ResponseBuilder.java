/*
 * A plain mutable record for building a response. Every field is public and is set directly by
 * whoever copies a Response into it. Nothing here validates or defaults a value, so a field left
 * unset stays null, 0 or 0L.
 */
package unnamed;

import javax.net.ssl.SSLSession;

/**
 * A Response's fields, as Response.newBuilder() copies them: the request, protocol, code, message,
 * handshake, headers, body, socket, the network, cache and prior responses, the sent and received
 * times, the exchange and the trailers.
 */
public final class ResponseBuilder {
    public PtHolder request;
    public Protocol protocol;
    public int code;
    public String message;
    public SSLSession handshake;
    public HeaderBuilder headers;
    public ResponseBody body;
    public SharedSocket socket;
    public Response networkResponse;
    public Response cacheResponse;
    public Response priorResponse;
    public long sentRequestAtMillis;
    public long receivedResponseAtMillis;
    public Exchange exchange;
    public TrailersSource trailers;

    public ResponseBuilder(int unused) {
    }
}
