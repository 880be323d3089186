/*
 * Plain mutable holder; the has flags let a caller tell an unset value from one deliberately set
 * to null.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A view's own tint: a color list and a blend mode, each with a flag saying it was set.
 */
public final class TintState {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
}
