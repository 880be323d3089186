package unnamed;

import javax.net.ssl.SSLSession;

/**
 * A Response's fields in Response.e(): a request, b protocol, c code, d message, e handshake,
 * f headers, g body, h socket, i network, j cache and k prior responses, l sent and m received
 * times, n exchange, o trailers.
 */
public final class ResponseBuilder {
    public PtHolder a;
    public Protocol b;
    public int c;
    public String d;
    public SSLSession e;
    public HeaderBuilder f;
    public ResponseBody g;
    public SharedSocket h;
    public Response i;
    public Response j;
    public Response k;
    public long l;
    public long m;
    public Exchange n;
    public TrailersSource o;

    public ResponseBuilder(int unused) {
    }
}
