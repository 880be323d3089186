package unnamed;

public final class mt extends ou {
    public final String c;
    public final long d;
    public final dt e;

    public mt(String c, long d, dt e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public final long e() {
        return this.d;
    }

    /**
     * Returns null when c is null or when u8.r throws IllegalArgumentException. Any other
     * exception from u8.r propagates.
     */
    @Override
    public final ip g() {
        String str = this.c;
        if (str != null) {
            ut regex = ip.b;
            try {
                return u8.r(str);
            } catch (IllegalArgumentException unused) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final m9 h() {
        return this.e;
    }
}
