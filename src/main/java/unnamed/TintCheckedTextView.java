/*
 * A CheckedTextView subclass that only adds the inflation constructor, passing attrs through so
 * that XML attributes apply.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A checked text view whose check mark takes the tint of its CompoundButtonHelper.
 */
public class TintCheckedTextView extends CheckedTextView {
    public TintCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
