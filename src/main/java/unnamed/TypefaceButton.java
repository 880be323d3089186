/*
 * A Button subclass whose static applyTypeface just calls setTypeface on the given view; a null
 * view throws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;

/**
 * A button whose typeface the font weight applier sets.
 */
public class TypefaceButton extends Button {
    public TypefaceButton(Context context) {
        super(context);
    }

    public static void applyTypeface(TypefaceButton view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
