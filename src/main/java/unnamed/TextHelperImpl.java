/*
 * Abstract base whose two setters each subclass routes to its own emoji machinery, plus a radix
 * check passed on to ObjectUtil.
 */
package unnamed;

/** Checks on number formatting, and the base of a text view's emoji helper. */
public abstract class TextHelperImpl {
    /** As a text view's emoji helper: follows the view's all-caps setting. */
    public abstract void setMetadataEnabled(boolean enabled);

    /** As a text view's emoji helper: turns emoji processing on or off. */
    public abstract void setEnabled(boolean enabled);

    /** The radix must be one Character supports, 2 to 36. */
    public static int checkRadix(int radix) {
        return ObjectUtil.checkRadix(radix);
    }
}
