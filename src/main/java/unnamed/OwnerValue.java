/*
 * Its one method always throws UnsupportedOperationException, whatever owner it is given.
 */
package unnamed;

/**
 * SwitchSupplier kind 7, which nothing creates; it has no value to give.
 */
public final class OwnerValue {
    public static Object of(ValueOwner owner) {
        throw new UnsupportedOperationException("y");
    }
}
