/*
 * Turns emoji code points in a range of text into spans, through one process-wide instance whose
 * repository is filled elsewhere. process walks the range code point by code point, looks each up
 * and marks matches with a FontGlyphSpan on a copy made only at the first match, so callers can
 * compare the result with the input to learn whether anything changed.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;

/**
 * Replaces emoji in text with glyph spans drawn from the emoji font. Until repository holds the
 * loaded metadata there is nothing to replace, and text comes back as it is.
 */
public class TextProcessor {
    public static TextProcessor instance;
    public volatile MetadataRepository repository;

    public static synchronized TextProcessor getInstance() {
        if (instance == null) {
            instance = new TextProcessor();
        }
        return instance;
    }

    /** Returns text itself when nothing between start and end was replaced. */
    public final CharSequence process(CharSequence text, int start, int end) {
        // Read once so that a concurrent swap cannot change the repository partway through a pass.
        MetadataRepository repository = this.repository;
        if (repository == null || text == null) {
            return text;
        }
        SpannableString result = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            // A surrogate pair is one code point of length 2, so an emoji at index 1 gets a span
            // from 1 to 3.
            int length = Character.charCount(codePoint);
            CodepointTable glyph = repository.find(codePoint);
            if (glyph != null) {
                if (result == null) {
                    result = new SpannableString(text);
                }
                result.setSpan(new FontGlyphSpan(glyph), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
        return result == null ? text : result;
    }
}
