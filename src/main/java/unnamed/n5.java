package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;

/**
 * A button whose typeface the font weight applier sets.
 */
public class n5 extends Button {
    public n5(Context context) {
        super(context);
    }

    public static void g(n5 view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
