package unnamed;

/**
 * Insets in pixels: a left, b top, c right, d bottom.
 */
public final class jm {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public jm(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
