package unnamed;

import java.io.Closeable;

public final class Response implements Closeable {
    public final u2 b;
    public final us protocol;
    public final String message;
    public final int code;
    public final ok f;
    public final rk g;
    public final ou h;
    public final n4 i;
    public final Response j;
    public final Response k;
    public final Response l;
    public final long m;
    public final long n;
    public final ag o;
    public final gz p;

    /**
     * b, protocol, message, h and p must be non-null; getClass() throws NullPointerException here.
     * The other references may be null.
     */
    public Response(u2 b, us protocol, String message, int code, ok f, rk g, ou h, n4 i, Response j, Response k, Response l, long m, long n, ag o, gz p) {
        b.getClass();
        protocol.getClass();
        message.getClass();
        h.getClass();
        p.getClass();
        this.b = b;
        this.protocol = protocol;
        this.message = message;
        this.code = code;
        this.f = f;
        this.g = g;
        this.h = h;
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
        this.h.close();
    }

    /**
     * The builder first gets defaults (code -1, body ou.b, gz.a), then every field is overwritten
     * from this response. Only g is passed through pu.d.
     */
    public final lu e() {
        lu builder = new lu(0);
        builder.c = -1;
        builder.g = ou.b;
        builder.o = gz.a;
        builder.a = this.b;
        builder.b = this.protocol;
        builder.c = this.code;
        builder.d = this.message;
        builder.e = this.f;
        builder.f = pu.d(this.g);
        builder.g = this.h;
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
        // Casts b.b to yl for the url part; any other type there throws ClassCastException.
        return "Response{protocol=" + this.protocol + ", code=" + this.code + ", message=" + this.message + ", url=" + ((yl) this.b.b) + "}";
    }
}
