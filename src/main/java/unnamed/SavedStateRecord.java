package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launched activity's answer: its result code (state) and data (extra).
 */
public class SavedStateRecord implements Parcelable {
    public final int state;
    public final Intent extra;

    public SavedStateRecord(int state, Intent extra) {
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(extra == null ? 0 : 1);
        if (extra != null) {
            extra.writeToParcel(dest, flags);
        }
    }
}
