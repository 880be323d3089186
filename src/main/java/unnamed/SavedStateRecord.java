/*
 * A Parcelable pair of a result code and an optional result intent. writeToParcel writes the code,
 * then a 0 or 1 marker for whether data is present, then the intent only when it is present. A
 * reader must therefore check the marker before it reads an intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launched activity's answer: its result code and data.
 */
public class SavedStateRecord implements Parcelable {
    public final int resultCode;
    public final Intent data;

    public SavedStateRecord(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }
}
