/*
 * Iterator over a BufferedReader's lines. hasNext reads one line ahead and caches it, and next
 * hands that line out and clears the cache. Example: for a reader holding "a" and "b", the third
 * hasNext reads null, sets done and returns false. done stops any further reads after the end.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

// The lines of the wrapper's reader, read one ahead.
public final class WrapperIterator implements Iterator {
    public final IterableWrapper wrapper;
    public String next;
    public boolean done;

    public WrapperIterator(IterableWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final boolean hasNext() {
        if (next == null && !done) {
            try {
                next = ((BufferedReader) wrapper.source).readLine();
            } catch (IOException e) {
                // Iterator methods cannot throw checked exceptions, so read errors surface
                // unchecked.
                throw new UncheckedIOException(e);
            }
            done = next == null;
        }
        return next != null;
    }

    @Override
    public final Object next() {
        // next may be called without hasNext, because it fetches the next line itself through
        // hasNext.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String line = next;
        next = null;
        return line;
    }
}
