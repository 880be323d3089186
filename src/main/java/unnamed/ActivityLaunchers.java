package unnamed;

import app.dorvatia.MainActivity;

public final class ActivityLaunchers {
    public BiometricTask pendingOne;
    public VaultUnlockFunction pendingTwo;
    public CallbackAction pendingThree;

    public final MainActivity activity;
    public final t1 launcherOne;
    public final t1 launcherTwo;
    public final t1 launcherThree;

    /**
     * The callback tags (0, 1, 2) and contract tags (0, 2, 3) differ, so keep each pair together
     * when editing.
     */
    public ActivityLaunchers(MainActivity activity) {
        this.activity = activity;

        r1 contractOne = new r1((byte) 0);
        this.launcherOne = activity.m(new LauncherCallback(this, (byte) 0), contractOne);
        r1 contractTwo = new r1((byte) 2);
        this.launcherTwo = activity.m(new LauncherCallback(this, (byte) 1), contractTwo);
        r1 contractThree = new r1((byte) 3);
        this.launcherThree = activity.m(new LauncherCallback(this, (byte) 2), contractThree);
    }
}
