/*
 * Holds one HashSet, built once at class load from DefaultSetSource.INSTANCE's elements;
 * duplicates collapse.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class DefaultSetHolder {
    public static final HashSet DEFAULT_SET;

    static {
        DEFAULT_SET = new HashSet<>(Arrays.asList(DefaultSetSource.INSTANCE.elements()));
    }
}
