/*
 * Holds a static helper that closes a Closeable and swallows only checked exceptions.
 */
package unnamed;

import java.io.Closeable;

public abstract class CheckUtils {

    /**
     * Closes, ignoring a checked exception; runtime exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (RuntimeException e) {
            // This catch comes before the general one, so runtime failures, including a
            // NullPointerException for a null closeable, still reach the caller.
            throw e;
        } catch (Exception ignored) {
        }
    }
}
