/*
 * Immutable pair of a release version string and its APK details, read from a verified manifest.
 */
package unnamed;

/**
 * A verified update.json: the release version and its APK (null when it names none).
 */
public final class UpdateInfo {
    public final String version;
    public final ApkFileInfo apk;

    public UpdateInfo(String version, ApkFileInfo apk) {
        this.version = version;
        this.apk = apk;
    }
}
