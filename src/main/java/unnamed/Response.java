package unnamed;

import java.io.Closeable;

import javax.net.ssl.SSLSession;

public final class Response implements Closeable {
    public final PtHolder b;
    public final Protocol protocol;
    public final String message;
    public final int code;
    public final SSLSession f;
    public final HeaderList g;
    public final ResponseBody body;
    public final SharedSocket i;
    public final Response j;
    public final Response k;
    public final Response l;
    public final long m;
    public final long n;
    public final Exchange o;
    public final TrailersSource p;

    /**
     * b, protocol, message, body and p must be non-null; getClass() throws NullPointerException here.
     * The other references may be null.
     */
    public Response(PtHolder b, Protocol protocol, String message, int code, SSLSession f, HeaderList g, ResponseBody body, SharedSocket i, Response j, Response k, Response l, long m, long n, Exchange o, TrailersSource p) {
        b.getClass();
        protocol.getClass();
        message.getClass();
        body.getClass();
        p.getClass();
        this.b = b;
        this.protocol = protocol;
        this.message = message;
        this.code = code;
        this.f = f;
        this.g = g;
        this.body = body;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
    }

    @Override
    public final void close() {
        this.body.close();
    }

    /**
     * The builder first gets defaults (code -1, body ResponseBody.EMPTY, TrailersSource.EMPTY), then every field is overwritten
     * from this response. Only g is passed through HeadersUtil.toHeaderBuilder.
     */
    public final ResponseBuilder e() {
        ResponseBuilder builder = new ResponseBuilder(0);
        builder.c = -1;
        builder.g = ResponseBody.EMPTY;
        builder.o = TrailersSource.EMPTY;
        builder.a = this.b;
        builder.b = this.protocol;
        builder.c = this.code;
        builder.d = this.message;
        builder.e = this.f;
        builder.f = HeadersUtil.toHeaderBuilder(this.g);
        builder.g = this.body;
        builder.h = this.i;
        builder.i = this.j;
        builder.j = this.k;
        builder.k = this.l;
        builder.l = this.m;
        builder.m = this.n;
        builder.n = this.o;
        builder.o = this.p;
        return builder;
    }

    @Override
    public final String toString() {
        // Casts the request's slot1 to ParsedUrl for the url part.
        return "Response{protocol=" + this.protocol + ", code=" + this.code + ", message=" + this.message + ", url=" + ((ParsedUrl) this.b.slot1) + "}";
    }
}
