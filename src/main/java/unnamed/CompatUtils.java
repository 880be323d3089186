/*
 * One static clamp for long values; the lower bound is checked first, so 15 in 0..10 gives 10.
 */
package unnamed;

/**
 * Number helpers.
 */
public final class CompatUtils {
    // value kept within min..max.
    public static long coerceIn(long value, long min, long max) {
        return value < min ? min : value > max ? max : value;
    }
}
