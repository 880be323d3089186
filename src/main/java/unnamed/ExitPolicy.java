/*
 * KEEP_RUNNING leaves the service up after the task is removed; QUIT stops it.
 */
package unnamed;

/**
 * What removing the app's task does to the service.
 */
public enum ExitPolicy {
    KEEP_RUNNING,
    QUIT
}
