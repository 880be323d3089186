/*
 * Gives a read-only window onto an IndexedSource without copying: index i of the view reads index
 * offset + i of the source.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends IndexedSource implements RandomAccess {
    public final IndexedSource source;
    public final int offset;
    public final int size;

    /**
     * The range is checked against the source's item count before size is stored. For example,
     * offset 2 and end 5 give size 3.
     */
    public SubList(IndexedSource source, int offset, int end) {
        super(0);
        this.source = source;
        this.offset = offset;
        ResourceUtils.checkRangeIndexes(offset, end, source.itemCount());
        this.size = end - offset;
    }

    @Override
    public final int itemCount() {
        return this.size;
    }

    /**
     * Indexes are checked against the window's own size, so the view never reads outside its
     * range, even when the source holds more items.
     */
    @Override
    public final Object get(int index) {
        int size = this.size;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        return this.source.get(this.offset + index);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        ResourceUtils.checkRangeIndexes(fromIndex, toIndex, this.size);
        int offset = this.offset;
        return new SubList(this.source, fromIndex + offset, offset + toIndex);
    }
}
