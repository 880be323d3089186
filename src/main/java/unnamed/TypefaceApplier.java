/*
 * Passes a Typeface given to accept on to the static applyTypeface of the held view's class.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * kind 0 casts textView to TypefaceTextView, kind 1 to TypefaceEditText, any other value to
 * TypefaceButton; the view must match.
 */
public final class TypefaceApplier implements ValueConsumer {
    public final byte kind;
    public final TextView textView;

    public TypefaceApplier(TextView textView, byte kind) {
        this.kind = kind;
        this.textView = textView;
    }

    @Override
    public final void accept(Object o) {
        // o is cast to Typeface in every branch, so any other object throws ClassCastException; a
        // null o is passed on as null.
        byte kind = this.kind;
        TextView textView = this.textView;
        switch (kind) {
            case 0:
                TypefaceTextView.applyTypeface((TypefaceTextView) textView, (Typeface) o);
                return;
            case 1:
                TypefaceEditText.applyTypeface((TypefaceEditText) textView, (Typeface) o);
                return;
            default:
                TypefaceButton.applyTypeface((TypefaceButton) textView, (Typeface) o);
                return;
        }
    }
}
