/*
 * Splits a string lazily. start marks the first character of the next line, and each next scans
 * forward to the following break.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The lines of a text, split at "\r\n", "\n" or "\r"; a text ending in a line break ends with an
 * empty line.
 */
public final class LineIterator implements Iterator {
    public final String text;
    public int start;

    public LineIterator(String text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        // start may equal the length, which yields a final empty line. An empty text therefore
        // gives one empty line.
        return start <= text.length();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = start;
        while (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
            end++;
        }
        String line = text.substring(start, end);
        // A \r followed directly by \n counts as one break, so "a\r\nb" gives "a" and "b" with no
        // empty line between them.
        if (end < text.length() && text.charAt(end) == '\r' && end + 1 < text.length() && text.charAt(end + 1) == '\n') {
            end++;
        }
        start = end + 1;
        return line;
    }
}
