/*
 * A one-method interface that combines a single value with a raw list of sources into one result
 * object.
 */
package unnamed;

import java.util.List;

/**
 * Makes a result from a settings value and a list of sources.
 */
public interface ResultHandler {
    Object handle(Object value, List sources);
}
