/*
 * Singleton whose elements method returns a new empty array on each call.
 */
package unnamed;

/**
 * The source of DefaultSetHolder.DEFAULT_SET: INSTANCE.elements() gives its members.
 */
public final class DefaultSetSource {
    public static final DefaultSetSource INSTANCE = new DefaultSetSource();

    public final Object[] elements() {
        // A fresh array on every call, so no caller shares one with another.
        return new Object[0];
    }
}
