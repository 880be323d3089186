package unnamed;

/**
 * The trace section id TorBootstrapPoller reads around the emoji start; sections are not numbered.
 */
public final class TraceIds {
    public static int id;
}
