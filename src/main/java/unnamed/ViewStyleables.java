package unnamed;

import app.dorvatia.R;

/**
 * Attribute sets read from a view's XML, each sorted by attribute id as obtainStyledAttributes
 * needs.
 */
public final class ViewStyleables {
    // An image view: 0 android:src, 1 srcCompat, 2 tint, 3 tintMode.
    public static final int[] imageViewAttrs = {android.R.attr.src, R.attr.srcCompat, R.attr.tint, R.attr.tintMode};

    // A compound button: 0 android:button, 1 buttonCompat, 2 buttonTint, 3 buttonTintMode.
    public static final int[] COMPOUND_BUTTON = {android.R.attr.button, R.attr.buttonCompat, R.attr.buttonTint, R.attr.buttonTintMode};

    // A text view: 0 android:textAppearance, 1-5 auto-size, 6-13 compound drawables and their tint,
    // 14 emojiCompatEnabled.
    public static final int[] textViewAttrs = {android.R.attr.textAppearance, R.attr.autoSizeMaxTextSize,
            R.attr.autoSizeMinTextSize, R.attr.autoSizePresetSizes, R.attr.autoSizeStepGranularity, R.attr.autoSizeTextType,
            R.attr.drawableBottomCompat, R.attr.drawableEndCompat, R.attr.drawableLeftCompat, R.attr.drawableRightCompat,
            R.attr.drawableStartCompat, R.attr.drawableTint, R.attr.drawableTintMode, R.attr.drawableTopCompat,
            R.attr.emojiCompatEnabled};
}
