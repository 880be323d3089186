/*
 * TransformationMethod that runs the wrapped transformation, or none when it is null, and then
 * passes the result through the shared TextProcessor for emoji. Focus changes are forwarded only.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Applies transformer (which may be null) and then processes emoji in the result.
 */
public final class WrappingTransformation implements TransformationMethod {
    public final TransformationMethod transformer;

    public WrappingTransformation(TransformationMethod transformer) {
        this.transformer = transformer;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor the text is returned untouched, with no transformation and no emoji
        // processing.
        if (view.isInEditMode()) {
            return source;
        }
        CharSequence text = transformer != null ? transformer.getTransformation(source, view) : source;
        // A null result from the wrapped transformation passes through as null. Otherwise the
        // whole text, from 0 to its length, is processed.
        return text == null ? null : TextProcessor.getInstance().process(text, 0, text.length());
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (transformer != null) {
            transformer.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
