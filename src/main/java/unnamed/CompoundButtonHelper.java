/*
 * Holds button tint settings for a checkable text view and applies them to its drawable.
 * loadFromAttributes reads styled XML attributes into a CompoundButton. applyButtonTint and
 * applyCheckMarkTint copy the stored tint list and mode onto the button or check-mark drawable,
 * using the has-flags to decide which of the two to set. The button paths cast the view to
 * CompoundButton and the check-mark path casts it to TintCheckedTextView, so each must only be
 * called on a view of that kind.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class CompoundButtonHelper {
    public final TextView view;
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;
    public boolean skipNextTint;

    public CompoundButtonHelper(TextView view) {
        this.view = view;
    }

    /**
     * Does nothing when the view has no button drawable or when neither tint flag is set.
     * Drawable.mutate gives this view its own drawable state, so the tint does not spread to other
     * views sharing the same drawable.
     */
    public final void applyButtonTint() {
        CompoundButton compoundButton = (CompoundButton) this.view;
        Drawable buttonDrawable = compoundButton.getButtonDrawable();
        if (buttonDrawable != null) {
            if (this.hasButtonTint || this.hasButtonTintMode) {
                Drawable tinted = buttonDrawable.mutate();
                if (this.hasButtonTint) {
                    tinted.setTintList(this.buttonTintList);
                }
                if (this.hasButtonTintMode) {
                    tinted.setTintMode(this.buttonTintMode);
                }
                // A newly tinted stateful drawable is given the view's current state so the tint
                // list resolves to the colour for, for example, the checked state at once.
                if (tinted.isStateful()) {
                    tinted.setState(compoundButton.getDrawableState());
                }
                compoundButton.setButtonDrawable(tinted);
            }
        }
    }

    /**
     * Mirrors applyButtonTint for the check-mark drawable, using the same tint fields and the same
     * rules for null drawables and unset flags.
     */
    public final void applyCheckMarkTint() {
        TintCheckedTextView checkedTextView = (TintCheckedTextView) this.view;
        Drawable checkMarkDrawable = checkedTextView.getCheckMarkDrawable();
        if (checkMarkDrawable != null) {
            if (this.hasButtonTint || this.hasButtonTintMode) {
                Drawable tinted = checkMarkDrawable.mutate();
                if (this.hasButtonTint) {
                    tinted.setTintList(this.buttonTintList);
                }
                if (this.hasButtonTintMode) {
                    tinted.setTintMode(this.buttonTintMode);
                }
                if (tinted.isStateful()) {
                    tinted.setState(checkedTextView.getDrawableState());
                }
                checkedTextView.setCheckMarkDrawable(tinted);
            }
        }
    }

    /**
     * Attribute index 1 is tried first as the button drawable. If that index is absent, is 0, or
     * its resource is not found, index 0 is used instead. Indexes 2 and 3 then set the tint list
     * and tint mode when present.
     */
    public final void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        CompoundButton compoundButton = (CompoundButton) this.view;
        Context context = compoundButton.getContext();
        int[] styleable = ViewStyleables.COMPOUND_BUTTON;
        ServiceWorkerHolder holder = ServiceWorkerHolder.obtain(context, attributeSet, styleable, defStyleAttr);
        TypedArray typedArray = (TypedArray) holder.attributes;
        // The attribute data is recorded against the view before any value is read from the typed
        // array.
        ViewCompat.saveAttributeData(compoundButton, compoundButton.getContext(), styleable, attributeSet, (TypedArray) holder.attributes, defStyleAttr);
        try {
            drawableSet: {
                if (typedArray.hasValue(1)) {
                    int resourceId = typedArray.getResourceId(1, 0);
                    if (resourceId != 0) {
                        // A missing resource is swallowed here, so control falls through to the
                        // index-0 attribute instead of failing the whole load.
                        try {
                            compoundButton.setButtonDrawable(ResourceUtils.getDrawable(compoundButton.getContext(), resourceId));
                            // Leaving the labelled block skips the index-0 fallback once a
                            // drawable has been set.
                            break drawableSet;
                        } catch (Resources.NotFoundException unused) {
                        }
                    }
                }
                // fall back to the plain button attribute
                if (typedArray.hasValue(0)) {
                    int resourceId = typedArray.getResourceId(0, 0);
                    if (resourceId != 0) {
                        compoundButton.setButtonDrawable(ResourceUtils.getDrawable(compoundButton.getContext(), resourceId));
                    }
                }
            }
            if (typedArray.hasValue(2)) {
                compoundButton.setButtonTintList(holder.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                compoundButton.setButtonTintMode(TintModes.parseMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            // Recycling in finally returns the attribute array even if setting a drawable or tint
            // throws.
            holder.recycle();
        }
    }
}
