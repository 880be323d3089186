/*
 * View saved state that stores one scroll position after the superclass state in a Parcel.
 * writeToParcel writes the int after calling super, and the Parcel constructor reads it after
 * super(parcel); the two must stay in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class HorizontalSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<HorizontalSavedState> CREATOR = new SavedStateCreator((byte) 8);
    public int scrollPosition;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HorizontalScrollView.SavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" scrollPosition=");
        sb.append(this.scrollPosition);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.view.View.BaseSavedState, android.view.AbsSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.scrollPosition);
    }

    public HorizontalSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }

    /**
     * Built from a superstate, scrollPosition stays 0 until the caller assigns it.
     */
    public HorizontalSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
