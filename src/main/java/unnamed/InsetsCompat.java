/*
 * Each build call returns a new WindowInsetsWrapper made with its no-argument constructor.
 */
package unnamed;

/**
 * Builds window insets; this base, for the oldest API levels, builds empty insets.
 */
public class InsetsCompat {
    public WindowInsetsWrapper build() {
        return new WindowInsetsWrapper();
    }
}
