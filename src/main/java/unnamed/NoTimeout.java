/*
 * Every setter returns this same object unchanged, so chained timeout or deadline calls store
 * nothing.
 */
package unnamed;

/**
 * Timeout.NONE: never times out, and ignores timeouts and deadlines set on it.
 */
public final class NoTimeout extends Timeout {
    @Override
    public Timeout timeout(long timeoutMillis) {
        return this;
    }

    @Override
    public Timeout deadline(long deadlineNanos) {
        return this;
    }

    @Override
    public void throwIfReached() {
    }
}
