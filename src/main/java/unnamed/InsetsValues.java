/*
 * Immutable value whose equality compares all four sides. of returns the shared EMPTY for all-zero
 * input, so all-zero results from of are the same object.
 */
package unnamed;

import java.util.Objects;

/**
 * Insets in pixels on each side; EMPTY is all zero.
 */
public final class InsetsValues {
    public static final InsetsValues EMPTY = new InsetsValues(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * The constructor never returns EMPTY, even for all zeros; use of to get the shared instance.
     */
    public InsetsValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static InsetsValues of(int left, int top, int right, int bottom) {
        // The OR of the sides is zero only when every side is zero: (0,0,0,0) gives EMPTY, and
        // (0,24,0,0) gives a new object. Negative sides count as non-zero.
        return (left | top | right | bottom) == 0 ? EMPTY : new InsetsValues(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InsetsValues)) {
            return false;
        }
        InsetsValues other = (InsetsValues) o;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom);
    }
}
