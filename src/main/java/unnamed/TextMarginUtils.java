/*
 * Strips a "|" margin from multi-line text: it splits the text into lines, drops a blank first or
 * last line, removes leading whitespace plus "|" from lines that start that way, and joins with
 * newlines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextMarginUtils extends ServiceRunner {
    /** Drops leading whitespace and the "|" margin from every line, and blank first and last lines. */
    public static String prefixLines(final String text) {
        // The margin is the constant "|", which is not blank, so the error branch below is not
        // taken.
        if (!StringUtils.isBlank("|")) {
            final LineIterator lineIterator = new LineIterator(text);
            List lines;
            // Lines are gathered first, with zero or one line handled without an ArrayList, so
            // lastIndex is known before filtering.
            if (!lineIterator.hasNext()) {
                lines = EmptyList.INSTANCE;
            }
            else {
                final Object first = lineIterator.next();
                if (!lineIterator.hasNext()) {
                    lines = BooleanUtils.listOf(first);
                }
                else {
                    final ArrayList all = new ArrayList<>();
                    all.add(first);
                    while (lineIterator.hasNext()) {
                        all.add(lineIterator.next());
                    }
                    lines = all;
                }
            }
            final int length = text.length();
            final int lastIndex = lines.size() - 1;
            final ArrayList collection = new ArrayList<>();
            final Iterator iterator = lines.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                int nextIndex = index + 1;
                // index goes negative only after int overflow, which is reported.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                String line = (String)next;
                // Only the first and last lines are dropped, and only when blank; blank middle
                // lines are kept.
                if (index != 0 && index != lastIndex || !StringUtils.isBlank(line)) {
                    final int lineLength = line.length();
                    int firstNonBlank = 0;
                    while (true) {
                        if (firstNonBlank >= lineLength) {
                            firstNonBlank = -1;
                            break;
                        }
                        if (!BooleanUtils.isWhitespace(line.charAt(firstNonBlank))) {
                            break;
                        }
                        firstNonBlank++;
                    }
                    String substringAfter;
                    // A line whose first non-whitespace character is not "|" stays unchanged with
                    // its indent: lines "", "  |x", "  y" and "" give "x", a newline, then "  y".
                    if (firstNonBlank != -1 && StringReplacer.startsWithAt(line, "|", firstNonBlank, false)) {
                        substringAfter = line.substring("|".length() + firstNonBlank);
                    }
                    else {
                        substringAfter = null;
                    }
                    if (substringAfter != null) {
                        line = substringAfter;
                    }
                }
                else {
                    line = null;
                }
                if (line != null) {
                    collection.add(line);
                }
                index = nextIndex;
            }
            final StringBuilder appendTo = new StringBuilder(length);
            // Lines are joined with "\n" separators into a builder presized to the input length.
            ProfilingLock.appendTo(collection, appendTo, "\n", "", "", "...", null);
            return appendTo.toString();
        }
        ErrorThrower.throwIllegalArg("marginPrefix must be non-blank string.");
        return null;
    }
}
