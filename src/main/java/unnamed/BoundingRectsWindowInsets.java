/*
 * Answers bounding-rectangle queries by converting the compat inset type with InsetsTypeMapper and
 * asking the wrapped platform WindowInsets.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.List;

public final class BoundingRectsWindowInsets extends InsetsApi34 {
    public BoundingRectsWindowInsets(WindowInsetsWrapper instance, WindowInsets windowInsets) {
        super(instance, windowInsets);
    }

    @Override
    public List<Rect> getBoundingRects(int insetCompatType) {
        return this.windowInsets.getBoundingRects(InsetsTypeMapper.toPlatformType(insetCompatType));
    }

    @Override
    public List<Rect> getBoundingRectsIgnoringVisibility(int insetCompatType) {
        return this.windowInsets.getBoundingRectsIgnoringVisibility(InsetsTypeMapper.toPlatformType(insetCompatType));
    }

    /**
     * Left empty, so consuming the display cutout changes nothing in this object.
     */
    @Override
    public void consumeDisplayCutout() {}
}
