package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Each field is framed as size, id, then data, with the size counted from the start of the size
 * int. Reads scan the frames between frameStart and frameEnd.
 */
public final class ParcelVersionedParcel extends VersionedParcelBase {
    public final int frameStart;
    public final int frameEnd;
    public int offset;
    public final String prefix;
    public final Parcel parcel;
    public final SparseIntArray offsets;
    public int currentField;
    public int currentFieldId;

    public ParcelVersionedParcel(Parcel parcel) {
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
        int i = this.offset;
        // A child opened before any field was read ends at frameEnd; otherwise it ends at the
        // current offset.
        if (i == this.frameStart) {
            i = this.frameEnd;
        }
        return new ParcelVersionedParcel(parcel, dataPosition, i, StringConcat.join(new StringBuilder(), this.prefix, "  "), this.readCache, this.writeCache, this.classCache);
    }

    @Override // VersionedParcelBase
    public final boolean matchesField(int i) {
        while (this.offset < this.frameEnd) {
            int i2 = this.currentFieldId;
            if (i2 == i) {
                return true;
            }
            // Ids are compared as decimal strings, and the scan stops once it passes the wanted id
            // in that order. For example, 10 sorts before 9, so asking for 9 keeps scanning past
            // 10.
            if (String.valueOf(i2).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            int i3 = this.offset;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(i3);
            int readInt = parcel.readInt();
            this.currentFieldId = parcel.readInt();
            // The size includes its own header, so adding it lands on the start of the next frame.
            this.offset += readInt;
        }
        return this.currentFieldId == i;
    }

    @Override // VersionedParcelBase
    public final void writeFieldHeader(int i) {
        int i2 = this.currentField;
        SparseIntArray sparseIntArray = this.offsets;
        Parcel parcel = this.parcel;
        if (i2 >= 0) {
            // patch the size of the previous field
            int i3 = sparseIntArray.get(i2);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(i3);
            parcel.writeInt(dataPosition - i3);
            parcel.setDataPosition(dataPosition);
        }
        this.currentField = i;
        sparseIntArray.put(i, parcel.dataPosition());
        // Placeholder size, overwritten when the next header is written. A header at 100 followed
        // by the next header at 120 gets 20.
        parcel.writeInt(0);
        parcel.writeInt(i);
    }
}
