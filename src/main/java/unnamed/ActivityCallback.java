/*
 * Whatever argument arrives, invoke marks the activity's fragment state as not saved and returns
 * Unit.INSTANCE.
 */
package unnamed;

import app.dorvatia.MainActivity;

/**
 * MainActivity's listener for its context (kind 0) and for new intents (kind 1): either clears the
 * fragments' saved-state mark.
 */
public final class ActivityCallback implements Callback {
    public final MainActivity activity;
    public final byte kind;

    public ActivityCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        activity.fragmentController.noteStateNotSaved();
        return Unit.INSTANCE;
    }
}
