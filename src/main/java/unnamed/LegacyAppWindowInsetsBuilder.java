/*
 * Builds AppWindowInsets by keeping system-window insets in a platform WindowInsets and stable
 * insets in a separate field. build wraps the platform object and then sets stable, root and type
 * insets on its impl. A fresh builder starts from empty insets made by reflection, with the
 * lookups cached in static fields shared by all builders. The copying constructor instead starts
 * from the source's platform insets.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class LegacyAppWindowInsetsBuilder extends AppWindowInsetsBuilder {
    /**
     * Cached reflection results. Each Fetched flag records that a lookup was tried, which a null
     * field alone cannot show.
     */
    public static Field consumedField;
    public static boolean consumedFieldFetched;
    public static Constructor rectConstructor;
    public static boolean rectConstructorFetched;
    public PixelInsets stableInsets;
    public WindowInsets platformInsets;

    public LegacyAppWindowInsetsBuilder() {
        // Null when neither reflection route works. build then wraps null and later system-window
        // insets are ignored.
        this.platformInsets = createEmptyInsets();
    }

    // Builds empty insets from the hidden CONSUMED field, else from the Rect constructor.
    private static WindowInsets createEmptyInsets() {
        // Each lookup runs once. consumedFieldFetched and rectConstructorFetched are set even when
        // reflection fails, so a missing field or constructor is never retried.
        if (!consumedFieldFetched) {
            try {
                LegacyAppWindowInsetsBuilder.consumedField = WindowInsets.class.getDeclaredField("CONSUMED");
            } catch (ReflectiveOperationException e) {
            }
            consumedFieldFetched = true;
        }
        Field field = LegacyAppWindowInsetsBuilder.consumedField;
        WindowInsets insets = null;
        if (field != null) {
            try {
                WindowInsets consumed = (WindowInsets) field.get(null);
                if (consumed != null) {
                    // Builds a new WindowInsets from CONSUMED instead of returning the static
                    // instance itself.
                    insets = new WindowInsets(consumed);
                    return insets;
                }
            } catch (ReflectiveOperationException e) {
            }
        }
        // The Rect constructor is tried only when CONSUMED is missing, null or unreadable.
        if (!rectConstructorFetched) {
            try {
                LegacyAppWindowInsetsBuilder.rectConstructor = WindowInsets.class.getConstructor(Rect.class);
            } catch (ReflectiveOperationException e) {
            }
            rectConstructorFetched = true;
        }
        Constructor constructor = LegacyAppWindowInsetsBuilder.rectConstructor;
        if (constructor != null) {
            try {
                return (WindowInsets) constructor.newInstance(new Rect());
            } catch (ReflectiveOperationException e) {
            }
        }
        // Null when both routes fail. setSystemWindowInsets then does nothing and platformInsets
        // stays null.
        return insets;
    }

    @Override
    public AppWindowInsets build() {
        applyTypeInsets();
        AppWindowInsets result = AppWindowInsets.toAppWindowInsets(this.platformInsets, null);
        AppWindowInsetsImpl impl = result.impl;
        // Overridden and root-view insets are always reset to null. Stable insets are null unless
        // setStableInsets was called on this builder.
        impl.setOverriddenInsets(null);
        impl.setStableInsets(this.stableInsets);
        impl.setRootViewInsets(null);
        impl.setRootInsets(this.source);
        impl.setTypeInsets(this.typeInsets);
        return result;
    }

    @Override
    public void setStableInsets(PixelInsets insets) {
        this.stableInsets = insets;
    }

    @Override
    public void setSystemWindowInsets(PixelInsets insets) {
        WindowInsets windowInsets = this.platformInsets;
        // With platformInsets null, the replacement is skipped and the insets passed in are
        // dropped.
        if (windowInsets != null) {
            // replaceSystemWindowInsets returns a new WindowInsets rather than changing this one,
            // so the result must be stored back.
            this.platformInsets = windowInsets.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
        }
    }

    public LegacyAppWindowInsetsBuilder(AppWindowInsets source) {
        super(source);
        // Only platformInsets is taken from source. stableInsets stays null, so build passes null
        // unless setStableInsets is called.
        this.platformInsets = source.toWindowInsets();
    }
}
