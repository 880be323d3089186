/*
 * Stores lines in an ArrayList and copies its count into the public size field after every change,
 * since size() reports that field rather than the list.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A list of lines that is added to at its end and trimmed at its start.
 */
public final class LogBuffer extends AbstractList {
    public int size;
    private final ArrayList<Object> lines = new ArrayList<>();

    public final void addLast(Object line) {
        lines.add(line);
        size = lines.size();
    }

    public final Object removeFirst() {
        // Shifts every later line down one slot, and throws IndexOutOfBoundsException when the
        // buffer is empty.
        Object line = lines.remove(0);
        size = lines.size();
        return line;
    }

    @Override
    public Object get(int index) {
        return lines.get(index);
    }

    @Override
    public int size() {
        return size;
    }
}
