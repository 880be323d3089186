package unnamed;

/**
 * Runs once the emoji data is ready, to process text shown before it was.
 */
public abstract class RefreshTask implements Runnable {
}
