package unnamed;

import app.dorvatia.MainActivity;

public final class ActivityLaunchers {
    public BiometricTask pendingOne;
    public VaultUnlockFunction pendingTwo;
    public CallbackAction pendingThree;

    public final MainActivity activity;
    public final ResultLauncher launcherOne;
    public final ResultLauncher launcherTwo;
    public final ResultLauncher launcherThree;

    /**
     * The callback tags (0, 1, 2) and contract tags (0, 2, 3) differ, so keep each pair together
     * when editing.
     */
    public ActivityLaunchers(MainActivity activity) {
        this.activity = activity;

        MultiResultContract contractOne = new MultiResultContract((byte) 0);
        this.launcherOne = activity.registerForResult(new LauncherCallback(this, (byte) 0), contractOne);
        MultiResultContract contractTwo = new MultiResultContract((byte) 2);
        this.launcherTwo = activity.registerForResult(new LauncherCallback(this, (byte) 1), contractTwo);
        MultiResultContract contractThree = new MultiResultContract((byte) 3);
        this.launcherThree = activity.registerForResult(new LauncherCallback(this, (byte) 2), contractThree);
    }
}
