/*
 * An immutable snapshot made of the three user settings, then whether notifications are allowed,
 * whether battery optimizations are ignored for the app, the vendor string, and whether the
 * background work is running now.
 */
package unnamed;

/** The background settings with the device state that decides whether they can work. */
public final class BackgroundStatus {
    public final boolean enabled;
    public final boolean startAtBoot;
    public final boolean restartWatch;
    public final boolean notificationsEnabled;
    public final boolean ignoringBatteryOptimizations;
    public final String vendor;
    public final boolean running;

    public BackgroundStatus(boolean enabled, boolean startAtBoot, boolean restartWatch, boolean notificationsEnabled,
            boolean ignoringBatteryOptimizations, String vendor, boolean running) {
        this.enabled = enabled;
        this.startAtBoot = startAtBoot;
        this.restartWatch = restartWatch;
        this.notificationsEnabled = notificationsEnabled;
        this.ignoringBatteryOptimizations = ignoringBatteryOptimizations;
        this.vendor = vendor;
        this.running = running;
    }
}
