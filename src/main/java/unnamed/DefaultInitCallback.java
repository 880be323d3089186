package unnamed;

/**
 * The callback used when the client gave none: every result is dropped.
 */
public final class DefaultInitCallback extends InitCallback {
}
