/*
 * An abstract contract for transitions on a ViewGroup container: play, begin and end, plus a
 * running flag.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewTransition {
    public boolean running;

    public abstract void playTransition(Transition transition, ViewGroup container);

    public abstract void begin(ViewGroup container);

    public abstract void end(ViewGroup container);
}
