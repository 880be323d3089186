/*
 * Immutable description of a release APK; the constructor derives fileName from url and stores the
 * other values as given.
 */
package unnamed;

/**
 * The release APK as update.json describes it. fileName is the last part of url; sha256 and
 * signerHash (the SHA-256 of the signing certificate) are lowercase hex.
 */
public final class ApkFileInfo {
    public final String url;
    public final String fileName;
    public final long size;
    public final String sha256;
    public final String signerHash;
    public final long versionCode;

    public ApkFileInfo(String url, long size, String sha256, String signerHash, long versionCode) {
        this.url = url;
        // Text after the last slash: "a/b/app.apk" gives "app.apk"; with no slash lastIndexOf is
        // -1, so the whole url is kept. A null url throws.
        this.fileName = url.substring(url.lastIndexOf('/') + 1);
        this.size = size;
        this.sha256 = sha256;
        this.signerHash = signerHash;
        this.versionCode = versionCode;
    }
}
