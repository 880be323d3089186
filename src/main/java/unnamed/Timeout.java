/*
 * Tracks an optional absolute deadline and a separate timeout duration, both in nanoseconds,
 * through fluent setters that return this. throwIfReached checks thread interruption first and
 * then the deadline against System.nanoTime(), raising InterruptedIOException for either.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class Timeout {
    public static final NoTimeout NONE = new NoTimeout();

    public boolean hasDeadline;
    public long deadlineNanos;
    public long timeoutNanos;

    public Timeout() {
    }

    public Timeout clearDeadline() {
        this.hasDeadline = false;
        return this;
    }

    public Timeout clearTimeout() {
        this.timeoutNanos = 0L;
        return this;
    }

    public long getDeadline() {
        if (this.hasDeadline) {
            return this.deadlineNanos;
        }
        ErrorThrower.throwIllegalStateMessage("No deadline");
        return 0L;
    }

    public Timeout deadline(long deadlineNanos) {
        this.hasDeadline = true;
        this.deadlineNanos = deadlineNanos;
        return this;
    }

    public boolean hasDeadline() {
        return this.hasDeadline;
    }

    public void throwIfReached() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        }
        // Comparing the difference with zero, rather than the two values directly, keeps the check
        // correct if nanoTime wraps.
        if (this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }

    public Timeout timeout(long timeoutMillis) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        unit.getClass();
        // Zero is accepted. For example, 1500 ms is stored as 1,500,000,000 ns.
        if (timeoutMillis >= 0) {
            this.timeoutNanos = unit.toNanos(timeoutMillis);
            return this;
        }
        ErrorThrower.throwIllegalArgLong(timeoutMillis, "timeout < 0: ");
        return null;
    }
}
