/*
 * Adds nothing to MenuInflater; inflation uses whichever context the constructor is given.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Inflates menu resources for an action mode, with the mode's context.
 */
public final class ModeMenuInflater extends MenuInflater {
    public ModeMenuInflater(Context context) {
        super(context);
    }
}
