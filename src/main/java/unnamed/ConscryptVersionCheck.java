/*
 * Compares the runtime Conscrypt version against a minimum.
 */
package unnamed;

import org.conscrypt.Conscrypt;

/**
 * Conscrypt 2.1.0 or later is needed.
 */
public final class ConscryptVersionCheck {
    public static boolean isVersionSupported() {
        Conscrypt.Version version = Conscrypt.version();
        // Any major version above 2 passes and any below fails. For major 2 the minor must be at
        // least 1, so 2.0 fails and 2.1 passes.
        if (version.major() != 2) {
            return version.major() > 2;
        }
        return version.minor() >= 1;
    }
}
