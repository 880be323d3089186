/*
 * Keeps the platform insets in a second field as well. Every bounding-rect query gets an empty
 * list, whatever type is asked for.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.Collections;
import java.util.List;

/**
 * Platform insets from API 34 (windowInsets, the same as platformInsets). Bounding rects come from
 * the platform only from API 35, so here there are none.
 */
public class InsetsApi34 extends InsetsApi31 {
    public final WindowInsets windowInsets;

    public InsetsApi34(WindowInsetsWrapper host, WindowInsets windowInsets) {
        super(host, windowInsets);
        this.windowInsets = windowInsets;
    }

    public List<Rect> getBoundingRectsIgnoringVisibility(int insetCompatType) {
        // Collections.emptyList() is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }
}
