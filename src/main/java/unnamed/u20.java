package unnamed;

/**
 * Base of the window insets builders: a is the insets they start from, b the insets set by type
 * (null while none are).
 */
public abstract class u20 {
    public final j30 a;
    public jm[] b;

    public u20() {
        this(j30.b);
    }

    public u20(j30 source) {
        this.a = source;
    }

    /** Applies the insets set by type; with none set there is nothing to apply. */
    public final void a() {
    }

    public abstract j30 b();

    public void d(jm insets) {
    }

    public void e(jm insets) {
    }
}
