/*
 * An InputFilter that runs each inserted range through the shared TextProcessor.
 */
package unnamed;

import android.text.Spanned;
import android.widget.TextView;

/**
 * Processes emoji in the text typed into a view. Returns null, keeping the input, when nothing was
 * replaced.
 */
public final class TextViewInputFilter implements TextFilter {
    public final TextView textView;

    public TextViewInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Views shown in a layout editor keep their input untouched.
        if (textView.isInEditMode()) {
            return null;
        }
        // Cuts out the inserted range only when it is not the whole source, so identity with
        // source still means nothing was cut.
        CharSequence input = (start == 0 && end == source.length()) ? source : source.subSequence(start, end);
        CharSequence processed = TextProcessor.getInstance().process(input, 0, input.length());
        // Null only when nothing was replaced and nothing was cut; an unchanged subsequence is
        // still returned and replaces the insertion with equal text.
        return processed == input && input == source ? null : processed;
    }
}
