/*
 * AbstractMap builds every query on entrySet, so an empty set makes get, size and containsKey
 * report empty, and put throws.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * The one empty, unmodifiable map.
 */
public final class EmptyMap extends AbstractMap {
    public static final EmptyMap INSTANCE = new EmptyMap();

    @Override
    public final Set entrySet() {
        return Collections.emptySet();
    }
}
