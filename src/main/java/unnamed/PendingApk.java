/*
 * An immutable bundle of the APK file, its parsed info and its version string.
 */
package unnamed;

import java.io.File;

/**
 * A downloaded and checked APK waiting for updateInstall.
 */
public final class PendingApk {
    public final File file;
    public final ApkFileInfo apk;
    public final String version;

    public PendingApk(File file, ApkFileInfo apk, String version) {
        this.file = file;
        this.apk = apk;
        this.version = version;
    }
}
