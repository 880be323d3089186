/*
 * Four immutable pixel values, one for each side, set once in the constructor.
 */
package unnamed;

/**
 * Insets in pixels on each side.
 */
public final class PixelInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public PixelInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
