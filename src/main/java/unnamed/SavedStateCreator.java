/*
 * A Parcelable.Creator for HorizontalSavedState. createFromParcel hands the parcel to
 * HorizontalSavedState's constructor, and newArray allocates an array whose slots are all null.
 * Neither method branches on kind.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates saved states from a parcel. kind 8 (the only kind) is HorizontalSavedState.
 */
public final class SavedStateCreator implements Parcelable.Creator<HorizontalSavedState> {
    public final byte kind;

    public SavedStateCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final HorizontalSavedState createFromParcel(Parcel parcel) {
        return new HorizontalSavedState(parcel);
    }

    @Override
    public final HorizontalSavedState[] newArray(int size) {
        return new HorizontalSavedState[size];
    }
}
