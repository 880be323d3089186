package unnamed;

/**
 * Holds b, the animation state (an m20) whose view is animated.
 */
public class v10 {
    public final Object b;

    public v10(Object b) {
        this.b = b;
    }
}
