/*
 * An EditText subclass with a static applyTypeface that forwards to setTypeface, like the button
 * and text view variants.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;

/**
 * An edit text whose typeface the font weight applier sets.
 */
public class TypefaceEditText extends EditText {
    public TypefaceEditText(Context context) {
        super(context);
    }

    public static void applyTypeface(TypefaceEditText view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
