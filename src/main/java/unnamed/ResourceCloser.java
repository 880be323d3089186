/*
 * Static helpers that release a resource by its type and build strings by concatenation in a fixed
 * order.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ResourceCloser {

    /**
     * Returns quietly for null and passes any non-null value to ErrorThrower.throwClassCast.
     */
    public static void throwIfNotNull(final Object value) {
        if (value != null) {
            ErrorThrower.throwClassCast();
        }
    }

    /**
     * A non-null argument is an AutoCloseable by its type and is closed; null matches no
     * instanceof test and ends in IllegalArgumentException.
     */
    public static void closeResource(final AutoCloseable autoCloseable) throws Exception {
        if (autoCloseable instanceof AutoCloseable) {
            autoCloseable.close();
        }
        else if (autoCloseable instanceof ExecutorService) {
            // The shared common pool is never shut down.
            if (autoCloseable == ForkJoinPool.commonPool()) {
                return;
            }
            final ExecutorService executorService = (ExecutorService)autoCloseable;
            boolean terminated;
            if ((terminated = executorService.isTerminated())) {
                return;
            }
            executorService.shutdown();
            boolean interrupted = false;
            // Waits in one-day steps; the first interrupt triggers shutdownNow, later ones are
            // absorbed, and the interrupt flag is restored afterward.
            while (!terminated) {
                try {
                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                }
                catch (InterruptedException ex) {
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        else {
            if (autoCloseable instanceof TypedArray) {
                ((TypedArray)autoCloseable).recycle();
                return;
            }
            if (autoCloseable instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever)autoCloseable).release();
                return;
            }
            if (autoCloseable instanceof MediaDrm) {
                ((MediaDrm)autoCloseable).release();
                return;
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * The prefix comes first: (3, ".font") gives ".font3".
     */
    public static String concatWithInt(final int value, final String prefix) {
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(value);
        return sb.toString();
    }

    /**
     * Joins in argument order: ("a", "b", "c") gives "abc".
     */
    public static String concatThree(final String first, final String second, final String third) {
        final StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * The order is firstPrefix, first, secondPrefix, second: (1, 2, "a=", ",b=") gives "a=1,b=2".
     */
    public static String concatWithNumbers(final int first, final int second, final String firstPrefix, final String secondPrefix) {
        final StringBuilder sb = new StringBuilder();
        sb.append(firstPrefix);
        sb.append(first);
        sb.append(secondPrefix);
        sb.append(second);
        return sb.toString();
    }

    /**
     * Appends to the caller's builder, which keeps the change, and returns all its contents: a
     * builder holding "x" with ("y", "z") gives "xyz".
     */
    public static String appendAll(final StringBuilder sb, final String first, final String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}
