/*
 * Reads and writes a Parcel as a sequence of framed fields. Each field starts with a header of two
 * ints, total size then field id. writeFieldHeader opens a field and patches the size of the one
 * before it. matchesField walks headers from offset towards frameEnd, looking for an id. copy
 * opens a child over part of the same Parcel, with a longer prefix and the same three caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelVersionedParcel extends VersionedParcelBase {
    public final int frameStart;
    public final int frameEnd;
    /**
     * Position of the next unread header, moved forward by each header's size in matchesField.
     */
    public int offset;
    public final String prefix;
    public final Parcel parcel;
    /**
     * Maps each written field id to the position of its header, so its size can be patched later.
     */
    public final SparseIntArray offsets;
    /**
     * Id of the field being written, or -1 before the first header.
     */
    public int currentField;
    /**
     * Id from the last header read, or -1 before any header is read.
     */
    public int currentFieldId;

    public ParcelVersionedParcel(Parcel parcel) {
        // The frame runs from the current position to the end of the data, with an empty prefix
        // and fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayHashMap(), new ArrayHashMap(), new ArrayHashMap());
    }

    public ParcelVersionedParcel(Parcel parcel, int frameStart, int frameEnd, String prefix, ArrayHashMap readCache, ArrayHashMap writeCache, ArrayHashMap classCache) {
        super(readCache, writeCache, classCache);
        this.offsets = new SparseIntArray();
        this.currentField = -1;
        this.currentFieldId = -1;
        this.parcel = parcel;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.offset = frameStart;
        this.prefix = prefix;
    }

    @Override // VersionedParcelBase
    public final ParcelVersionedParcel copy() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int end = this.offset;
        // If no header has been read yet, the child runs to the frame end. Otherwise it ends at
        // offset, which is the end of the field just matched. For example, if a header at 40 has
        // size 24, the child ends at 64.
        if (end == this.frameStart) {
            end = this.frameEnd;
        }
        return new ParcelVersionedParcel(parcel, dataPosition, end, StringConcat.join(new StringBuilder(), this.prefix, "  "), this.readCache, this.writeCache, this.classCache);
    }

    @Override // VersionedParcelBase
    public final boolean matchesField(int fieldId) {
        while (this.offset < this.frameEnd) {
            int currentId = this.currentFieldId;
            if (currentId == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings, not numbers. A requested 9 after current 10
            // keeps scanning because "10" sorts before "9", but a requested 10 after current 9
            // returns false. The initial -1 sorts before any non-negative id, so the first header
            // is always read.
            if (String.valueOf(currentId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            Parcel parcel = this.parcel;
            // Afterwards the Parcel is positioned just past this header, at the field's data,
            // while offset points at the next header.
            parcel.setDataPosition(this.offset);
            int size = parcel.readInt();
            this.currentFieldId = parcel.readInt();
            this.offset += size;
        }
        // Once the frame is used up, it reports whether the last header read matched.
        return this.currentFieldId == fieldId;
    }

    @Override // VersionedParcelBase
    public final void writeFieldHeader(int fieldId) {
        int previousField = this.currentField;
        SparseIntArray sparseIntArray = this.offsets;
        Parcel parcel = this.parcel;
        // Only the previous field is patched. The size counts its 8 header bytes, so a header at
        // 100 followed by a new header at 132 records 32.
        if (previousField >= 0) {
            // patch the size of the previous field
            int previousStart = sparseIntArray.get(previousField);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(previousStart);
            parcel.writeInt(dataPosition - previousStart);
            parcel.setDataPosition(dataPosition);
        }
        this.currentField = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        // A placeholder 0 is written for the size, which the next header call overwrites.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }
}
