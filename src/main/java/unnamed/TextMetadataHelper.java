/*
 * Adapts the abstract helper to one text view by forwarding both setters to a MaskedTextController
 * built once in the constructor.
 */
package unnamed;

import android.widget.TextView;

/**
 * Emoji processing for one text view, through a MaskedTextController.
 */
public final class TextMetadataHelper extends TextHelperImpl {
    public final MaskedTextController controller;

    public TextMetadataHelper(TextView textView) {
        this.controller = new MaskedTextController(textView);
    }

    @Override
    public final void setMetadataEnabled(boolean enabled) {
        // The all-caps state goes to onEnabledChanged, not to the mask.
        controller.onEnabledChanged(enabled);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        controller.setMaskEnabled(enabled);
    }
}
