/*
 * Base callback with two empty hooks; subclasses override whichever they need.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * Receives a loaded typeface; both forms do nothing unless overridden.
 */
public abstract class TypefaceConsumer {
    public void apply(Typeface typeface) {}

    public void onTypefaceReady(Typeface typeface) {}
}
