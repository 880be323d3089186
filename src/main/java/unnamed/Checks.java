/*
 * Provides three failure helpers, each mapped to one standard exception type:
 * IllegalArgumentException, IllegalStateException or NoSuchElementException. Because they are
 * declared void, the compiler does not know they always throw, so a caller may still need a return
 * or throw after the call.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Failed checks of the Tor manager: each throws, so the call that follows them is never reached.
 */
public final class Checks {
    // A bad argument or setting.
    public static void invalid(String message) {
        throw new IllegalArgumentException(message);
    }

    // Something that must be there first, such as the control connection.
    public static void missing(String message) {
        throw new IllegalStateException(message);
    }

    // Nothing to use, such as no bridges for a transport.
    public static void notFound(String message) {
        throw new NoSuchElementException(message);
    }
}
