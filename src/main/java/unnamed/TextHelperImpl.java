package unnamed;

/** Checks on number formatting, and the base of a text view's emoji helper. */
public abstract class TextHelperImpl {
    /** As a text view's emoji helper: follows the view's all-caps setting. */
    public abstract void setMetadataEnabled(boolean enabled);

    /** As a text view's emoji helper: turns emoji processing on or off. */
    public abstract void setEnabled(boolean enabled);

    /** The radix must be one Character supports, 2 to 36. */
    public static int checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
        }
        return radix;
    }
}
