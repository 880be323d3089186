/*
 * Static helper only; setRequireUserAction exists from API 31, so callers must check the API level
 * first.
 */
package unnamed;

import android.content.pm.PackageInstaller;

/**
 * Install session settings of newer APIs.
 */
public final class InstallerCompat {
    /** Lets Android update the app without asking again when it may (USER_ACTION_NOT_REQUIRED). */
    public static void setUserAction(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
