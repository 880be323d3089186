/*
 * Registers three result launchers with the activity while it is being constructed. Each launcher
 * pairs a LauncherCallback tagged 0, 1 or 2 with a MultiResultContract tagged 0, 2 or 3. It also
 * keeps three mutable pending slots, which the constructor leaves null.
 */
package unnamed;

import app.dorvatia.MainActivity;

public final class ActivityLaunchers {
    public BiometricTask pendingPermissionRequest;
    public VaultUnlockFunction pendingFileChooser;
    public CallbackAction pendingCreateDocument;

    public final MainActivity activity;
    public final ResultLauncher permissionsLauncher;
    public final ResultLauncher fileChooserLauncher;
    public final ResultLauncher createDocumentLauncher;

    public ActivityLaunchers(MainActivity activity) {
        this.activity = activity;

        // Registration happens only here in the constructor, so each instance registers its three
        // launchers on its activity once.
        MultiResultContract permissionsContract = new MultiResultContract((byte) 0);
        this.permissionsLauncher = activity.registerForResult(new LauncherCallback(this, (byte) 0), permissionsContract);
        MultiResultContract intentContract = new MultiResultContract((byte) 2);
        this.fileChooserLauncher = activity.registerForResult(new LauncherCallback(this, (byte) 1), intentContract);
        MultiResultContract createDocumentContract = new MultiResultContract((byte) 3);
        this.createDocumentLauncher = activity.registerForResult(new LauncherCallback(this, (byte) 2), createDocumentContract);
    }
}
