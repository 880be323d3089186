/*
 * Snapshots, for each of ten inset-type bits from 1 to 512, the bounding rectangles reported by an
 * AppWindowInsets source. It stores them in two arrays indexed by ServiceRunner.indexForSize.
 * Subclasses supply the config and the prepare and complete hooks.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class RectCache {
    public final Rect[][] primaryRects;
    public final Rect[][] secondaryRects;

    public RectCache(AppWindowInsets source) {
        this.primaryRects = new Rect[10][];
        this.secondaryRects = new Rect[10][];
        populateRects(source);
    }

    public final void reset() {
    }

    public abstract void onComplete(InsetsValues offsets);

    public abstract void onPrepare(InsetsValues offsets);

    public abstract AppWindowInsets getConfig();

    public void populateRects(AppWindowInsets source) {
        // size doubles through 1, 2, 4 up to 512, which gives ten values for the ten slots of each
        // array.
        for (int size = 1; size <= 512; size <<= 1) {
            List primaryList = source.impl.getBoundingRects(size);
            int indexForSize = ServiceRunner.indexForSize(size);
            this.primaryRects[indexForSize] = (Rect[]) primaryList.toArray(new Rect[primaryList.size()]);
            // For size 8 only the visibility-aware rects are read, so that secondaryRects slot
            // stays null.
            if (size != 8) {
                List secondaryList = source.impl.getBoundingRectsIgnoringVisibility(size);
                this.secondaryRects[indexForSize] = (Rect[]) secondaryList.toArray(new Rect[secondaryList.size()]);
            }
        }
    }

    public RectCache() {
        this(new AppWindowInsets());
    }
}
