package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A text view whose typeface the font weight applier sets.
 */
public class o3 extends TextView {
    public o3(Context context) {
        super(context);
    }

    public static void a(o3 view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
