/*
 * Static helpers for an HTTP client: converting timeouts to int milliseconds, making read-only
 * lists, and draining a source under a bounded deadline.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the HTTP client: timeouts, immutable lists and draining a body.
 */
public abstract class TimeUtils {
    public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT");

    /**
     * duration in unit as milliseconds; 0 means no timeout, and a positive duration under 1 ms is
     * refused.
     */
    public static int checkDuration(long duration, TimeUnit unit) {
        if (duration < 0L) {
            throw new IllegalStateException("timeout < 0");
        }
        // Example: 500 microseconds gives 0 ms with a positive duration and is refused; anything
        // over Integer.MAX_VALUE ms, about 24.8 days, is too large.
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large");
        }
        if (millis == 0L && duration > 0L) {
            throw new IllegalArgumentException("timeout too small");
        }
        return (int) millis;
    }

    public static List listOf(Object[] elements) {
        // Clones the array so that later writes to the caller's array do not show through the
        // list.
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    public static List copyOf(List list) {
        // Copies into a new ArrayList before wrapping, so later changes to list are not seen;
        // unmodifiableList below does the same.
        return Collections.unmodifiableList(new ArrayList(list));
    }

    public static List unmodifiableList(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }

    /**
     * Reads source to its end within timeoutMillis; false when time ran out first.
     */
    public static boolean discard(ReadableSource source, int timeoutMillis) {
        Timeout timeout = source.timeout();
        boolean hadDeadline = timeout.hasDeadline;
        long oldDeadline = timeout.deadlineNanos;
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        // Keeps whichever deadline comes first; comparing by subtraction stays correct when
        // nanoTime values wrap.
        timeout.deadline(hadDeadline && oldDeadline - deadline < 0 ? oldDeadline : deadline);
        try {
            Buffer skipped = new Buffer();
            // Reads up to one segment at a time and clears the buffer, so draining a large body
            // does not keep it in memory.
            while (source.read(Segment.SIZE, skipped) != -1L) {
                skipped.clear();
            }
            return true;
        } catch (Exception e) {
            // An InterruptedIOException gives false; any other failure propagates to the caller.
            if (e instanceof InterruptedIOException) {
                return false;
            }
            throw e;
        } finally {
            // The source's earlier deadline state is restored whether draining finished, timed out
            // or failed.
            if (hadDeadline) {
                timeout.deadline(oldDeadline);
            } else {
                timeout.clearDeadline();
            }
        }
    }
}
