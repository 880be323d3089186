/*
 * Keeps a TextView's transformation and input filters in step with the masked flag. When masked,
 * the current transformation is wrapped and this controller's TextViewInputFilter is appended
 * once; when unmasked, the wrapper is removed and every TextViewInputFilter is dropped.
 * setMaskEnabled applies both changes, while onEnabledChanged reapplies only the transformation.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * Wraps or unwraps the transformation method and input filters of a {@link TextView} depending on whether masking is enabled.
 */
public final class MaskedTextController extends BooleanUtils {

    public final TextView textView;
    public final TextViewInputFilter inputFilter;

    /**
     * Starts true, so a new controller treats the view as masked.
     */
    public boolean masked;

    /**
     * Creates an instance of the controller for the TextView.
     */
    public MaskedTextController(TextView textView) {
        this.textView = textView;
        this.masked = true;
        // One filter instance per controller; addFilterIfNeeded compares by identity, so it
        // depends on reusing this exact object.
        this.inputFilter = new TextViewInputFilter(textView);
    }

    @Override
    public final void onEnabledChanged(boolean isEnabled) {
        // Nothing is done when disabled; an existing wrapper stays in place.
        if (isEnabled) updateTransformation();
    }

    @Override
    public final void setMaskEnabled(boolean isMaskEnabled) {
        this.masked = isMaskEnabled;
        updateTransformation();
        // The filter array is replaced on every call, but when nothing changes it is the same
        // array object.
        textView.setFilters(applyFilters(textView.getFilters()));
    }

    public final void updateTransformation() {
        TransformationMethod currentMethod = textView.getTransformationMethod();
        TransformationMethod targetMethod = masked
                ? makeSensitiveTransformation(currentMethod)
                : unwrapSensitiveTransformation(currentMethod);

        textView.setTransformationMethod(targetMethod);
    }

    private TransformationMethod makeSensitiveTransformation(TransformationMethod currentMethod) {
        // Leaves an existing wrapper or a PasswordTransformationMethod as it is, so repeated calls
        // never nest wrappers.
        return (currentMethod instanceof WrappingTransformation)
                ? currentMethod
                : (currentMethod instanceof PasswordTransformationMethod)
                ? currentMethod
                : new WrappingTransformation(currentMethod);
    }

    private TransformationMethod unwrapSensitiveTransformation(TransformationMethod currentMethod) {
        // Removes only one wrapper level and returns the inner transformer, which may be null.
        return (currentMethod instanceof WrappingTransformation) ? ((WrappingTransformation) currentMethod).transformer : currentMethod;
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] filters) {
        return masked
                ? addFilterIfNeeded(filters, inputFilter)
                : removeFilter(filters, inputFilter);
    }

    private InputFilter[] addFilterIfNeeded(InputFilter[] filters, InputFilter targetFilter) {
        // Only this controller's own filter counts; a different TextViewInputFilter instance does
        // not stop the append.
        for (InputFilter filter : filters) {
            if (filter == targetFilter) return filters;
        }

        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[newFilters.length - 1] = targetFilter;

        return newFilters;
    }

    /**
     * Matches by type, so every TextViewInputFilter is removed, including ones from other
     * controllers: [A, F1, B, F2] marks indices 1 and 3 and yields [A, B].
     */
    private InputFilter[] removeFilter(InputFilter[] filters, InputFilter targetFilter) {
        SparseArray<InputFilter> targetFilters = new SparseArray<>(1);

        for (int index = 0; index < filters.length; ++index) {
            InputFilter filter = filters[index];
            if (filter instanceof TextViewInputFilter) targetFilters.put(index, filter);
        }

        int size = targetFilters.size();
        // When nothing matches, the original array is returned without copying.
        if (size != 0) {
            int inLength = filters.length;
            InputFilter[] newValue = new InputFilter[inLength - size];

            int out = 0;

            for (int i = 0; i < inLength; i++) {
                if (targetFilters.indexOfKey(i) < 0) {
                    newValue[out] = filters[i];

                    out++;
                }
            }

            return newValue;
        }

        return filters;
    }
}
