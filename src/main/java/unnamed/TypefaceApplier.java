package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * kind 0 casts textView to o3, kind 1 to g4, any other value to n5; the view must match.
 */
public final class TypefaceApplier implements xb {
    public final byte kind;
    public final TextView textView;

    public TypefaceApplier(TextView textView, byte kind) {
        this.kind = kind;
        this.textView = textView;
    }

    @Override
    public final void accept(Object o) {
        byte kind = this.kind;
        TextView textView = this.textView;
        switch (kind) {
            case 0:
                o3.a((o3) textView, (Typeface) o);
                return;
            case 1:
                g4.a((g4) textView, (Typeface) o);
                return;
            default:
                n5.g((n5) textView, (Typeface) o);
                return;
        }
    }
}
