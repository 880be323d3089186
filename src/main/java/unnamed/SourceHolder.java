package unnamed;

import java.util.List;

/**
 * Gives the current list of sources.
 */
public interface SourceHolder {
    List get();
}
