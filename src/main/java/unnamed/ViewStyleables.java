package unnamed;

import app.dorvatia.R;

/**
 * Attribute sets read from a view's XML, each sorted by attribute id as obtainStyledAttributes
 * needs.
 */
public final class ViewStyleables {
    // An image view: 0 android:src, 1 srcCompat, 2 tint, 3 tintMode.
    public static final int[] imageViewAttrs = {android.R.attr.src, R.attr.srcCompat, R.attr.tint, R.attr.tintMode};
}
