package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed-size lists over arrays.
 */
public final class Lists {

    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }

    /** The items that are not null, in order. */
    public static ArrayList filterNotNull(Object[] items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
