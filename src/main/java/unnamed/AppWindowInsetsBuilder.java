/*
 * Abstract base for insets builders: subclasses supply build, and the no-argument constructor
 * starts from AppWindowInsets.CONSUMED.
 */
package unnamed;

/**
 * Base of the window insets builders: source is the insets they start from, typeInsets the insets
 * set by type (null while none are).
 */
public abstract class AppWindowInsetsBuilder {
    public final AppWindowInsets source;
    /**
     * This class itself never assigns this array.
     */
    public PixelInsets[] typeInsets;

    public AppWindowInsetsBuilder() {
        this(AppWindowInsets.CONSUMED);
    }

    public AppWindowInsetsBuilder(AppWindowInsets source) {
        this.source = source;
    }

    /** Applies the insets set by type; with none set there is nothing to apply. */
    public final void applyTypeInsets() {
    }

    public abstract AppWindowInsets build();

    /**
     * Both setters are no-ops here, so a subclass that does not override them drops the value.
     */
    public void setStableInsets(PixelInsets insets) {
    }

    public void setSystemWindowInsets(PixelInsets insets) {
    }
}
