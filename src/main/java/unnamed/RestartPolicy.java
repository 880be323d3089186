/*
 * Lists the three watchdog alarm outcomes; their ordinals run 0, 1 and 2 in the order declared.
 */
package unnamed;

/** What the watchdog alarm does: drop the alarm, arm it again, or arm it and restart the service. */
public enum RestartPolicy {
    DISARM,
    REARM,
    RESTART
}
