/*
 * Immutable pair set in the constructor; the signatures list is stored as passed, not copied.
 */
package unnamed;

import java.util.List;

/**
 * This app as installed: its version code and its signing certificates (DER bytes).
 */
public final class InstalledAppInfo {
    public final long versionCode;
    public final List signatures;

    public InstalledAppInfo(long versionCode, List signatures) {
        this.versionCode = versionCode;
        this.signatures = signatures;
    }
}
