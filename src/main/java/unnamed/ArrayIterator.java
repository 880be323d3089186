package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// kind 0 walks an indexed source, kind 1 an array, kind 2 an iterator after skipping its first elements
public class ArrayIterator implements Iterator {
    public final byte kind;
    public final Object source;
    public int index;

    /**
     * For kind 2, index holds how many leading elements are still to be skipped.
     */
    public ArrayIterator(CollectionSource collectionSource) {
        this.kind = (byte) 2;
        this.source = collectionSource.items.iterator();
        this.index = collectionSource.count;
    }

    @Override
    public final boolean hasNext() {
        byte b = this.kind;
        Object obj = this.source;
        int i = this.index;
        boolean z = false;
        switch (b) {
            case 0:
                if (i < ((IndexedSource) obj).size()) {
                    z = true;
                }
                return z;
            case 1:
                if (i < ((Object[]) obj).length) {
                    z = true;
                }
                return z;
            // Skipping is lazy. The first hasNext or next consumes up to index elements and stores
            // the remainder, which stays 0 afterwards. A source shorter than the skip count makes
            // hasNext false.
            default:
                Iterator it = (Iterator) obj;
                while (i > 0 && it.hasNext()) {
                    it.next();
                    i--;
                }
                this.index = i;
                return it.hasNext();
        }
    }

    @Override
    public final Object next() {
        int i;
        Object obj;
        byte b = this.kind;
        Object obj2 = this.source;
        int i2 = this.index;
        switch (b) {
            case 0:
                if (i2 < ((IndexedSource) obj2).size()) {
                    this.index = i2 + 1;
                    obj = ((IndexedSource) obj2).get(i2);
                    break;
                }
                throw new NoSuchElementException();
            case 1:
                // The array read comes first, so index advances only after a successful read. An
                // out-of-range read surfaces as NoSuchElementException.
                try {
                    obj = ((Object[]) obj2)[i2];
                    this.index = i2 + 1;
                    break;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                Iterator it = (Iterator) obj2;
                i = this.index;
                while (i > 0 && it.hasNext()) {
                    it.next();
                    i--;
                }
                this.index = i;
                obj = it.next();
                break;
        }
        return obj;
    }

    /**
     * Every kind is read-only, so remove always throws.
     */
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
     * Kinds 0 and 1 start at index 0, the int default.
     */
    public ArrayIterator(Object obj, byte b) {
        this.kind = b;
        this.source = obj;
    }
}
