package unnamed;

/**
 * Throws for a failed state check.
 */
public final class Preconditions {
    public static void throwIllegalStateMessage(String message) {
        throw new IllegalStateException(message);
    }
}
