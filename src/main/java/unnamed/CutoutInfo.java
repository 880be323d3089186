/*
 * Value wrapper whose equals and hashCode both defer to the wrapped DisplayCutout, so the two stay
 * consistent.
 */
package unnamed;

import android.view.DisplayCutout;

/**
 * Wraps the platform's display cutout; equal when the cutouts are.
 */
public final class CutoutInfo implements CutoutSource {
    public final DisplayCutout cutout;

    public CutoutInfo(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        // Only another CutoutInfo can be equal to this one.
        return o instanceof CutoutInfo && cutout.equals(((CutoutInfo) o).cutout);
    }

    @Override
    public int hashCode() {
        return cutout.hashCode();
    }
}
