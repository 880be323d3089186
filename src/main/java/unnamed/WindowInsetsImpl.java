/*
 * Base insets implementation that reports nothing: size getters return InsetsValues.EMPTY, the
 * cutout is null and the bounding rectangle lists are empty. Both consume calls return the owning
 * wrapper unchanged, and the setters do nothing. Subclasses can override the getters, and equals,
 * hashCode and the mandatory gesture, tappable and stable insets all read through them. The shared
 * DEFAULT_INSETS is built once, when the class is initialised.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class WindowInsetsImpl {
    // Empty insets built for this API level, with the system window and stable insets consumed.
    public static final WindowInsetsWrapper DEFAULT_INSETS;

    static {
        // The levels are tested from the highest down, so API 33 falls through to the sdk >= 31
        // builder and anything below 29 uses the last one.
        final int sdk = Build.VERSION.SDK_INT;
        DEFAULT_INSETS =
                (sdk >= 36 ? new ExtendedDataAdapter()
                        : sdk >= 35 ? new FlowHandler()
                        : sdk >= 34 ? new WindowInsetsApi34()
                        : sdk >= 31 ? new BaseView()
                        : sdk >= 30 ? new TorRequestBase()
                        : sdk >= 29 ? new BaseTaskHolder()
                        : new InsetsCompat())
                        .build()
                        .impl.getWindowInsets()
                        .impl.consumeSystemWindowInsets()
                        .impl.consumeStableInsets();
    }

    public final WindowInsetsWrapper insets;

    /**
     * Keeps the wrapper that owns this implementation; getWindowInsets and both consume calls hand
     * it back.
     */
    public WindowInsetsImpl(WindowInsetsWrapper insets) {
        this.insets = insets;
    }

    public WindowInsetsWrapper getWindowInsets() {
        return insets;
    }

    public boolean isRound() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }

    public WindowInsetsWrapper consumeStableInsets() {
        return insets;
    }

    public WindowInsetsWrapper consumeSystemWindowInsets() {
        return insets;
    }

    /**
     * The four amounts are ignored and the shared default is returned.
     */
    public WindowInsetsWrapper inset(int left, int top, int right, int bottom) {
        return DEFAULT_INSETS;
    }

    public void reset() {
    }

    public void setRootInsets(WindowInsetsWrapper rootInsets) {
    }

    public void setSystemWindowInsets(InsetsValues systemWindowInsets) {
    }

    public void setDisplayCutout(CutoutSource displayCutout) {
    }

    public void setInsets(InsetsValues[] insets) {
    }

    public void setSides(int sides) {
    }

    public InsetsValues getInsetsForType(int type) {
        return InsetsValues.EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any WindowInsetsImpl qualifies, so instances of different subclasses are equal when all
        // five overridable values agree.
        if (!(o instanceof WindowInsetsImpl)) {
            return false;
        }
        WindowInsetsImpl insets = (WindowInsetsImpl) o;
        return isRound() == insets.isRound()
                && isConsumed() == insets.isConsumed()
                && Objects.equals(getSystemWindowInsets(), insets.getSystemWindowInsets())
                && Objects.equals(getSystemGestureInsets(), insets.getSystemGestureInsets())
                && Objects.equals(getDisplayCutout(), insets.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, which keeps the two consistent.
        return Objects.hash(
                isRound(),
                isConsumed(),
                getSystemWindowInsets(),
                getSystemGestureInsets(),
                getDisplayCutout());
    }

    public InsetsValues getSystemWindowInsets() {
        return InsetsValues.EMPTY;
    }

    public InsetsValues getSystemGestureInsets() {
        return InsetsValues.EMPTY;
    }

    public InsetsValues getMandatorySystemGestureInsets() {
        // Falls back to the system window insets unless a subclass overrides it; the tappable and
        // stable insets do the same.
        return getSystemWindowInsets();
    }

    public InsetsValues getTappableElementInsets() {
        return getSystemWindowInsets();
    }

    public InsetsValues getStableInsets() {
        return getSystemWindowInsets();
    }

    public void onAttachedToView(View view) {
    }

    public void onDetachedFromView(View view) {
    }

    public void setTouchableRegions(Rect[][] regions) {
    }

    public void setPreciseRects(Rect[][] rects) {
    }

    public CutoutInfo getDisplayCutout() {
        return null;
    }

    public List<Rect> getBoundingRectsForType(int type) {
        return Collections.emptyList();
    }

    public List<Rect> getBoundingRects(int index) {
        return Collections.emptyList();
    }

    /** The same as reset. */
    public void refresh() {
        reset();
    }
}
