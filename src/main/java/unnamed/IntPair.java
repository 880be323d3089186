/*
 * Mutable holder of two int fields, low and high, with no methods.
 */
package unnamed;

public final class IntPair {
    public int low;
    public int high;
}
