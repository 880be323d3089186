/*
 * A TextView subclass whose static applyTypeface forwards to setTypeface; only the one-argument
 * constructor exists, so XML inflation, which needs an AttributeSet constructor, cannot create it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A text view whose typeface the font weight applier sets.
 */
public class TypefaceTextView extends TextView {
    public TypefaceTextView(Context context) {
        super(context);
    }

    public static void applyTypeface(TypefaceTextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
