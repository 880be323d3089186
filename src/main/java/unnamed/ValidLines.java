/*
 * ParseResult holding all parsed lines; the constructor copies the given list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ValidLines extends ParseResult {
    public final ArrayList lines;

    public ValidLines(List lines) {
        this.lines = new ArrayList(lines);
    }
}
