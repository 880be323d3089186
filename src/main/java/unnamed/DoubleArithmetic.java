/*
 * Checks a double against inclusive bounds; for example 5.0 with 0..10 passes, and 10.5 throws.
 */
package unnamed;

public final class DoubleArithmetic {
    // Throws unless min <= value <= max.
    public static void requireConvertible(double value, double min, double max) {
        if (value < min || value > max) {
            throw new IllegalArgumentException("value " + value + " is not in " + min + ".." + max);
        }
    }
}
