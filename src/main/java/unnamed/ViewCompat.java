/*
 * Static view helpers that work across API levels: a shared weak per-view map, saving attributes
 * for inspection, animation, accessibility delegates and content-change notices. saveAttributeData
 * and getAccessibilityDelegate check the SDK level themselves, so their callers need no version
 * checks.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.WeakHashMap;

public abstract class ViewCompat {
    // Per-view state kept for views without holding them.
    public static final WeakHashMap viewTags = new WeakHashMap();
    // The same map under the names other callers use.
    public static final WeakHashMap tags = viewTags;
    /**
     * All four fields are the same map object, so an entry put under any of these names is seen
     * under the others.
     */
    public static final WeakHashMap tagMap = viewTags;
    public static final WeakHashMap viewMap = viewTags;

    // Keeps the view's attribute values for the layout inspector (API 29 on).
    public static void saveAttributeData(View view, Context context, int[] styleable, AttributeSet attrs, TypedArray values, int defStyleAttr) {
        // Below API 29 the framework method does not exist, so nothing is saved.
        if (Build.VERSION.SDK_INT >= 29) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, values, defStyleAttr, 0);
        }
    }

    /**
     * A new FadeAnimator is created on every call; nothing links it to earlier ones for the same
     * view.
     */
    public static FadeAnimator animate(View view) {
        return new FadeAnimator(view);
    }

    public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
        if (Build.VERSION.SDK_INT >= 29) {
            return view.getAccessibilityDelegate();
        }
        // Before API 29 there is no public getter, so the framework's private field is read by
        // reflection. If that field is absent or cannot be read, the result is null, the same as
        // having no delegate.
        try {
            java.lang.reflect.Field field = View.class.getDeclaredField("mAccessibilityDelegate");
            field.setAccessible(true);
            return (View.AccessibilityDelegate) field.get(view);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        // The framework receives the compat delegate's bridge object; a null delegate clears the
        // view's delegate.
        view.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }

    // Tells accessibility services, when any is on, that the view's content changed (changeType is
    // an AccessibilityEvent content change type).
    public static void notifyContentChanged(View view, int changeType) {
        android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager)
                view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // No notice is sent when no manager exists, accessibility is off or the view has no
        // parent, because the parent is what relays the event.
        if (manager == null || !manager.isEnabled() || view.getParent() == null) {
            return;
        }
        view.getParent().notifySubtreeAccessibilityStateChanged(view, view, changeType);
    }
}
