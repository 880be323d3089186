/*
 * A value key for caching derived typefaces: two keys match when base, settings and weight
 * adjustment all match.
 */
package unnamed;

import android.graphics.Typeface;

import java.util.Objects;

/**
 * The key of a typeface built from base with variation settings and a font weight adjustment.
 */
public final class TypefaceCacheKey {
    public final Typeface base;
    public final String settings;
    public final int fontWeightAdjustment;

    public TypefaceCacheKey(Typeface base, String settings, int fontWeightAdjustment) {
        this.base = base;
        this.settings = settings;
        this.fontWeightAdjustment = fontWeightAdjustment;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TypefaceCacheKey)) {
            return false;
        }
        TypefaceCacheKey other = (TypefaceCacheKey) o;
        // Objects.equals lets base or settings be null; the int is compared first because it is
        // the cheapest test.
        return fontWeightAdjustment == other.fontWeightAdjustment && Objects.equals(base, other.base)
                && Objects.equals(settings, other.settings);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals reads, so equal keys always hash alike.
        return Objects.hash(base, settings, fontWeightAdjustment);
    }
}
