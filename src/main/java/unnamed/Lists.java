/*
 * Wraps an array in a fixed-size list that writes through to it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed-size lists over arrays.
 */
public final class Lists {

    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
