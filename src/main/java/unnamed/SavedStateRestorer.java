/*
 * Registers itself as the saved-state provider under the key "androidx.savedstate.Restarter", and
 * saves the names in classesToRestore, in insertion order, under "classes_to_restore".
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class SavedStateRestorer implements SavedStateSource {
    public final LinkedHashSet classesToRestore = new LinkedHashSet();

    public SavedStateRestorer(SharedRegistry registry) {
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        ValuePair[] pairs = new ValuePair[0];
        Bundle result = ServiceHelpers.toBundle(Arrays.copyOf(pairs, pairs.length));
        List list = CollectionUtils.toList(this.classesToRestore);
        // putStringArrayList needs an ArrayList, so any other list type is copied first.
        if (!(list instanceof ArrayList)) {
            list = new ArrayList(list);
        }
        result.putStringArrayList("classes_to_restore", (ArrayList<String>) list);
        return result;
    }
}
