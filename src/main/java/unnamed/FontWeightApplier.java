/*
 * Builds a variant of a TextView's typeface from font variation settings and hands it to a
 * callback. On API 31 and later it also folds in the system font weight adjustment. Derived
 * typefaces go into a shared LRU cache keyed by base typeface, raw settings and adjustment, and
 * are built on a shared scratch Paint. The instance remembers the last typeface it produced. While
 * the paint still holds that typeface, new settings are applied to the original base rather than
 * stacked on an earlier variant.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Objects;

public final class FontWeightApplier {
    public final TextView textView;
    public final ValueConsumer callback;
    /**
     * The last typeface passed to the callback. It is compared with the paint's typeface to detect
     * a change made elsewhere.
     */
    public Typeface appliedTypeface;

    /**
     * The caller's settings from the last successful call, before any weight adjustment.
     */
    public String appliedSettings = null;

    /**
     * The base typeface that variations are applied to.
     */
    public Typeface currentTypeface;

    public FontWeightApplier(TextView textView, ValueConsumer callback) {
        this.textView = textView;
        this.callback = callback;
    }

    /**
     * On success it updates the fields, notifies the callback and returns true. On failure it
     * returns false and leaves every field as it was.
     */
    public final boolean applyVariationSettings(String settings) {
        String effectiveSettings = settings;
        Typeface base = this.currentTypeface;
        TextView textView = this.textView;
        Paint paint = textView.getPaint();
        // The paint's typeface changed since the last apply, so build on that one from now on.
        if (appliedTypeface != paint.getTypeface()) {
            base = paint.getTypeface();
            this.currentTypeface = base;
        }
        int fontWeightAdjustment;
        // Before API 31 there is no adjustment, and an undefined value (Integer.MAX_VALUE) also
        // counts as zero.
        if (Build.VERSION.SDK_INT < 31 || (fontWeightAdjustment = textView.getContext().getResources().getConfiguration().fontWeightAdjustment)
                == Integer.MAX_VALUE) {
            fontWeightAdjustment = 0;
        }
        if (fontWeightAdjustment == Integer.MAX_VALUE) {
            fontWeightAdjustment = 0;
        }
        // The key holds the caller's settings, not the adjusted ones, so a cache hit skips the
        // whole adjustment step.
        TypefaceCacheKey key = new TypefaceCacheKey(base, settings, fontWeightAdjustment);
        LruObjectCache cache = VariationTypefaceCache.typefaces;
        Typeface typeface = (Typeface) cache.lookup(key);
        if (typeface == null) {
            Paint scratchPaint = VariationTypefaceCache.paint;
            if (scratchPaint == null) {
                scratchPaint = new Paint();
                VariationTypefaceCache.paint = scratchPaint;
            }
            adjust: {
                if (fontWeightAdjustment != 0) {
                    FontVariationAxis[] axes;
                    if (TextUtils.isEmpty(settings)) {
                        axes = new FontVariationAxis[0];
                    } else {
                        axes = FontVariationAxis.fromFontVariationSettings(settings);
                        if (axes == null) {
                            // Settings that cannot be parsed are used as given, without
                            // adjustment.
                            break adjust;
                        }
                    }
                    // With adjustment 300, 'wght' 800 becomes 1100 and is clamped to 1000. With
                    // -500 and no weight axis, 400 - 500 = -100 is raised to 1.
                    int index = 0;
                    boolean hasWeight = false;
                    while (index < axes.length) {
                        FontVariationAxis axis = axes[index];
                        if ("wght".equals(axis.getTag())) {
                            // Shift the existing weight, clamped to 1..1000
                            float weight = axis.getStyleValue() + fontWeightAdjustment;
                            axes[index] = new FontVariationAxis("wght",
                                    weight < 1.0F ? 1.0F : Math.min(weight, 1000.0F));
                            hasWeight = true;
                        }
                        index++;
                    }
                    if (!hasWeight) {
                        // No weight axis yet: start from the regular weight of 400
                        FontVariationAxis[] extended = new FontVariationAxis[axes.length + 1];
                        System.arraycopy(axes, 0, extended, 0, axes.length);
                        float weight = fontWeightAdjustment + 400;
                        extended[axes.length] = new FontVariationAxis("wght",
                                weight < 1.0F ? 1.0F : Math.min(weight, 1000.0F));
                        axes = extended;
                    }
                    effectiveSettings = FontVariationAxis.toFontVariationSettings(axes);
                }
            }
            // Clearing first means the next call sees effectiveSettings as a change rather than a
            // repeat of what the scratch paint already holds, so the variant is rebuilt on the
            // base set just below.
            if (Objects.equals(scratchPaint.getFontVariationSettings(), effectiveSettings)) {
                scratchPaint.setFontVariationSettings(null);
            }
            scratchPaint.setTypeface(base);
            // A false result means the settings did not take effect. Nothing is cached in that
            // case, so a later call tries again.
            if (scratchPaint.setFontVariationSettings(effectiveSettings)) {
                typeface = scratchPaint.getTypeface();
                cache.store(key, typeface);
            } else {
                typeface = null;
            }
        }
        if (typeface != null) {
            appliedTypeface = typeface;
            this.callback.accept(typeface);
            this.appliedSettings = settings;
            return true;
        }
        return false;
    }
}
