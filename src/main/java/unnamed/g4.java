package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;

/**
 * An edit text whose typeface the font weight applier sets.
 */
public class g4 extends EditText {
    public g4(Context context) {
        super(context);
    }

    public static void a(g4 view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
