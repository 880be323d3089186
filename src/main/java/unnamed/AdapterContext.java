/*
 * One insertion-ordered map, read and filled directly through the public field.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Extra values handed to an AdapterFactory when it creates an object, by key. */
public final class AdapterContext {
    public final Map map = new LinkedHashMap();
}
