/*
 * Reads one entry of a codepoint table stored in the byte buffer of a MetadataRepository, using
 * vtable-based field offsets. getTable follows a vector field of the root table to the entry at
 * this index and positions a per-thread TableView on it. getCodepoint and toString then read
 * fields through that view. There is one view per thread, and every getTable call reuses and
 * repositions it, so a returned view is valid only until the next call on the same thread.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CodepointTable {
    public static final ThreadLocal LOCAL_CACHE = new ThreadLocal();
    public volatile int cachedValue = 0;
    public final MetadataRepository data;
    public final int index;

    public CodepointTable(MetadataRepository data, int index) {
        this.data = data;
        this.index = index;
    }

    public final TableView getTable() {
        TableView localTable = (TableView) LOCAL_CACHE.get();
        HashIterator rootTable;
        if (localTable == null) {
            localTable = new TableView();
            LOCAL_CACHE.set(localTable);
        }
        rootTable = this.data.root;
        int offset = rootTable.fieldOffset(6);
        if (offset != 0) {
            int pos = offset + rootTable.index;
            // Follow the field's relative offset to the vector, skip its 4-byte length, and step 4
            // bytes per element; index 3 lands 16 bytes past the length.
            pos = pos + ((ByteBuffer) rootTable.map).getInt(pos) + 4 + (this.index << 2);
            int tablePos = pos + ((ByteBuffer) rootTable.map).getInt(pos);
            ByteBuffer buffer = (ByteBuffer) rootTable.map;
            localTable.map = buffer;
            if (buffer != null) {
                localTable.index = tablePos;
                // A table starts with a signed offset back to its vtable, and the vtable's first
                // short is stored as vtableSize.
                int vtableStart = localTable.vtableStart = tablePos - buffer.getInt(tablePos);
                localTable.vtableSize = ((ByteBuffer) localTable.map).getShort(vtableStart);
                return localTable;
            }
            localTable.index = 0;
            localTable.vtableStart = 0;
            localTable.vtableSize = 0;
        }
        return localTable;
    }

    public final int getCodepoint(int index) {
        int indexOffset;
        HashIterator table = this.getTable();
        int vtableOffset = table.fieldOffset(16);
        if (vtableOffset != 0) {
            indexOffset = vtableOffset + table.index;
            ByteBuffer buffer = (ByteBuffer) table.map;
            indexOffset += buffer.getInt(indexOffset);
            buffer = (ByteBuffer) table.map;
            // Codepoints are a vector of ints in field slot 16; element index is read at vector
            // start + 4 + index*4, and an absent field yields 0.
            indexOffset = indexOffset + 4 + (index << 2);
            indexOffset = buffer.getInt(indexOffset);
        } else {
            indexOffset = 0;
        }
        return indexOffset;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append(", id:");
        HashIterator table = this.getTable();
        int vtableOffset = table.fieldOffset(4);
        stringBuilder.append(Integer.toHexString(
            vtableOffset != 0 ? ((ByteBuffer) table.map).getInt(vtableOffset + table.index) : 0));
        stringBuilder.append(", codepoints:");
        table = this.getTable();
        int countOffset = table.fieldOffset(16);
        int count;
        // The vector's first int is its element count; an absent field gives 0, so no codepoints
        // are printed.
        if (countOffset != 0) {
            int vectorStart = countOffset + table.index;
            vectorStart += ((ByteBuffer) table.map).getInt(vectorStart);
            count = ((ByteBuffer) table.map).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            stringBuilder.append(Integer.toHexString(getCodepoint(i)));
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }
}
