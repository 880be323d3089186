/*
 * Tells that one socket AssertionError apart from the rest: it must have no cause and a message
 * containing the given text, so every other assertion error still counts as a bug.
 */
package unnamed;

/**
 * Android's sockets can throw AssertionError("getsockname failed") from a read on a socket that
 * is already closed; that one is an I/O failure, not a bug.
 */
public abstract class AssertionUtil {
    public static boolean isSocketAssertion(AssertionError e) {
        String message = e.getMessage();
        return e.getCause() == null && message != null && message.contains("getsockname failed");
    }
}
