/*
 * Tests and casts objects against the platform EchConfigMismatchException type; the cast throws
 * ClassCastException for any other non-null object.
 */
package unnamed;

import android.net.ssl.EchConfigMismatchException;

// Type check and cast for EchConfigMismatchException.
public abstract class EchConfigMismatchCasts {

    public static boolean isEchConfigMismatch(Object obj) {
        return obj instanceof EchConfigMismatchException;
    }

    public static EchConfigMismatchException asEchConfigMismatch(Object obj) {
        return (EchConfigMismatchException) obj;
    }
}
