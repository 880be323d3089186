/*
 * Turns any Collection into a new ArrayList in its iteration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListConversions {
    // A copy, so the source may change while the copy is walked.
    public static List toList(Collection items) {
        return new ArrayList(items);
    }
}
