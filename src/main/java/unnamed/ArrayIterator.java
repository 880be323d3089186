/*
 * Read-only iterator over three kinds of source, chosen by a kind byte. Kind 0 walks an
 * IndexedSource by position and kind 1 walks an Object array by position. Kind 2 draws from the
 * iterator of a CollectionSource and skips its leading elements lazily, on the first hasNext or
 * next call. The index field means the next position for kinds 0 and 1 and the count still to skip
 * for kind 2, and remove throws for every kind.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// kind 0 walks an indexed source, kind 1 an array, kind 2 an iterator after skipping its first elements
public class ArrayIterator implements Iterator {
    public final byte kind;
    public final Object source;
    /**
     * For kinds 0 and 1 this is the next position to read. For kind 2 it is the number of leading
     * elements still to skip, and it drops to 0 once they are consumed.
     */
    public int index;

    public ArrayIterator(CollectionSource collectionSource) {
        this.kind = (byte) 2;
        this.source = collectionSource.items.iterator();
        this.index = collectionSource.count;
    }

    @Override
    public final boolean hasNext() {
        Object source = this.source;
        int remaining = this.index;
        boolean result = false;
        switch (this.kind) {
            case 0:
                if (remaining < ((IndexedSource) source).size()) {
                    result = true;
                }
                return result;
            case 1:
                if (remaining < ((Object[]) source).length) {
                    result = true;
                }
                return result;
            default:
                Iterator it = (Iterator) source;
                // Skipping stops early if the iterator runs dry, and the leftover count is stored
                // so later calls do not skip again. For example, a count of 3 over a two-element
                // iterator leaves index at 1 and hasNext false.
                while (remaining > 0 && it.hasNext()) {
                    it.next();
                    remaining--;
                }
                this.index = remaining;
                return it.hasNext();
        }
    }

    @Override
    public final Object next() {
        int remaining;
        Object element;
        Object source = this.source;
        int index = this.index;
        switch (this.kind) {
            case 0:
                if (index < ((IndexedSource) source).size()) {
                    this.index = index + 1;
                    element = ((IndexedSource) source).get(index);
                    break;
                }
                throw new NoSuchElementException();
            case 1:
                try {
                    // An index past the end surfaces as ArrayIndexOutOfBoundsException and is
                    // rethrown as NoSuchElementException to keep the Iterator contract. The index
                    // advances only after a successful read.
                    element = ((Object[]) source)[index];
                    this.index = index + 1;
                    break;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                Iterator it = (Iterator) source;
                remaining = this.index;
                while (remaining > 0 && it.hasNext()) {
                    it.next();
                    remaining--;
                }
                this.index = remaining;
                element = it.next();
                break;
        }
        return element;
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Used for kinds 0 and 1, where index starts at 0 so iteration begins at the first element.
     */
    public ArrayIterator(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }
}
