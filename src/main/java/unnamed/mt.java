package unnamed;

public final class mt extends ResponseBody {
    public final String c;
    public final long d;
    public final BufferedSourceReader e;

    public mt(String c, long d, BufferedSourceReader e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public final long contentLength() {
        return this.d;
    }

    /**
     * Returns null when c is null or when MediaType.parse throws IllegalArgumentException. Any other
     * exception from MediaType.parse propagates.
     */
    @Override
    public final MediaType contentType() {
        String str = this.c;
        if (str != null) {
            try {
                return MediaType.parse(str);
            } catch (IllegalArgumentException unused) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final BufferedSourceReader source() {
        return this.e;
    }
}
