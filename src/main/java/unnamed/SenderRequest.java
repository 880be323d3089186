/*
 * A Parcelable bundle of an IntentSender with its optional fill-in intent, flag mask and flag
 * values. writeToParcel writes the four fields in a fixed order: sender, fill-in intent, mask,
 * values. Whatever reads the parcel back must read in that same order.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IntentSender to launch for a result, with its fill-in intent and flags.
 */
public final class SenderRequest implements Parcelable {
    public final IntentSender intentSender;
    public final Intent fillInIntent;
    public final int flagsMask;
    public final int flagsValues;

    public SenderRequest(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intentSender, flags);
        dest.writeParcelable(fillInIntent, flags);
        // flagsMask picks which intent flags may change, and flagsValues gives their new values,
        // as with startIntentSenderForResult.
        dest.writeInt(flagsMask);
        dest.writeInt(flagsValues);
    }
}
