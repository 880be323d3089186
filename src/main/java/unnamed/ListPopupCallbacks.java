/*
 * Sets the adapter, prompt text and offset of the popup a spinner opens through one interface.
 */
package unnamed;

import android.widget.ListAdapter;

/**
 * A spinner's popup: its adapter, prompt, horizontal offset, and show with the spinner's text
 * direction and alignment.
 */
public interface ListPopupCallbacks {
    void setAdapter(ListAdapter adapter);

    CharSequence getPromptText();

    void show(int textDirection, int textAlignment);

    void setHorizontalOffset(int offset);

    void setPromptText(CharSequence prompt);
}
