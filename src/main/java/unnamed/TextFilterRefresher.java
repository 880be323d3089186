/*
 * A deferred task that runs TextProcessor over a TextView's text again. It holds the view and the
 * filter through weak references, so it does not keep them alive. It acts only if both still
 * exist, the filter is still installed on the view and the view is attached to a window. The text
 * is replaced only when processing returns a different object.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TextFilterRefresher extends RefreshTask {
    public final WeakReference viewRef;
    public final WeakReference filterRef;

    public TextFilterRefresher(TextView view, TextFilter filter) {
        this.viewRef = new WeakReference(view);
        this.filterRef = new WeakReference(filter);
    }

    @Override
    public final void run() {
        TextView view = (TextView) this.viewRef.get();
        InputFilter filter = (InputFilter) this.filterRef.get();
        if (filter == null || view == null) {
            return;
        }
        InputFilter[] filters = view.getFilters();
        if (filters == null) {
            return;
        }
        for (int i = 0; i < filters.length; i++) {
            // The filter is matched by identity; the first match is handled and the method
            // returns.
            if (filters[i] == filter) {
                if (!view.isAttachedToWindow()) {
                    return;
                }
                CharSequence original = view.getText();
                // The whole text, from 0 to its length, is processed; null text gives an empty
                // range.
                CharSequence replaced = TextProcessor.getInstance().process(original, 0, original == null ? 0 : original.length());
                // Reference comparison: the view is updated only when the processor returned a new
                // object.
                if (original != replaced) {
                    // The selection offsets are read from the replaced text and then applied to it
                    // again after setText.
                    int selectionStart = Selection.getSelectionStart(replaced);
                    int selectionEnd = Selection.getSelectionEnd(replaced);
                    view.setText(replaced);
                    if (replaced instanceof Spannable) {
                        Spannable sp = (Spannable) replaced;
                        // If only one end is valid (not negative), a cursor is placed there; a
                        // start of 3 with an end of -1 puts the cursor at 3.
                        if (selectionStart >= 0) {
                            if (selectionEnd >= 0) {
                                Selection.setSelection(sp, selectionStart, selectionEnd);
                            } else {
                                Selection.setSelection(sp, selectionStart);
                            }
                        } else if (selectionEnd >= 0) {
                            Selection.setSelection(sp, selectionEnd);
                        }
                    }
                }
                return;
            }
        }
    }
}
