/*
 * activeFragments copies the map's values into a new list, so callers can change that list without
 * touching active.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment manager's active fragments by their id.
 */
public final class FragmentStore {
    public final HashMap active = new HashMap();

    public final List activeFragments() {
        return new ArrayList(active.values());
    }
}
