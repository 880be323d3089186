/*
 * Ties one JsPromptResult to one EditText, so that a click on the dialog button answers the page
 * with whatever the field holds at that moment.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

// The prompt's OK button: answers the page with the text typed in.
public final class PromptInputClickListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;
    public final EditText input;
    public final byte kind;

    public PromptInputClickListener(JsPromptResult result, EditText input, byte kind) {
        this.result = result;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, so edits made after the dialog opened are included. The
        // which argument is not checked.
        result.confirm(input.getText().toString());
    }
}
