package unnamed;

/**
 * SwitchSupplier kind 7, which nothing creates; it has no value to give.
 */
public final class u8 {
    public static Object y(m10 owner) {
        throw new UnsupportedOperationException("y");
    }
}
