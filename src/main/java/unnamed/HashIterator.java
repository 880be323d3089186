/*
 * Shared cursor state for iterating the slots of a HashStorage. index is the position of the scan,
 * expectedModCount records the storage's modCount for fail-fast checks, and removeIndex is the
 * slot that remove deletes (-1 means none). Slots whose hash is negative are skipped as unused.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class HashIterator {
    public int index;
    public int expectedModCount;
    public int removeIndex;
    public Object map;

    public HashIterator() {
        // Lazily creates the shared instance.
        if (SharedState.instance == null) {
            SharedState.instance = new SharedState((byte) 17);
        }
    }

    public final int fieldOffset(int index) {
        // Here map is read as a ByteBuffer: the short at removeIndex + index is returned when
        // index < expectedModCount, and 0 otherwise.
        return index < this.expectedModCount ? ((ByteBuffer) this.map).getShort(this.removeIndex + index) : 0;
    }

    public final void checkForComodification() {
        if (((HashStorage) this.map).modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final void advanceToNextUsed() {
        // Stops at the first slot with a non-negative hash, or at size.
        while (this.index < ((HashStorage) this.map).size && ((HashStorage) this.map).hashes[this.index] < 0) {
            ++this.index;
        }
    }

    public final boolean hasNext() {
        return this.index < ((HashStorage) this.map).size;
    }

    public final void remove() {
        HashStorage map = (HashStorage) this.map;
        this.checkForComodification();
        if (this.removeIndex != -1) {
            map.checkWritable();
            map.removeAt(this.removeIndex);
            this.removeIndex = -1;
            // The count is synced again so that the iterator's own removal does not trigger a
            // ConcurrentModificationException.
            this.expectedModCount = map.modCount;
        } else {
            // Calling remove twice in a row, or before any element was returned, ends up here.
            ErrorThrower.throwIllegalStateMessage("Call next() before removing element from the iterator.");
        }
    }

    /**
     * This constructor skips the lazy creation of the shared instance.
     */
    public HashIterator(int ignored) {
    }
}
