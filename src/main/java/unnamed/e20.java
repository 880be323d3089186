package unnamed;

/**
 * The source of DefaultSetHolder.DEFAULT_SET: a.d() gives its members.
 */
public final class e20 {
    public static final e20 a = new e20();

    public final Object[] d() {
        return new Object[0];
    }
}
