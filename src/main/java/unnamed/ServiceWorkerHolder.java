/*
 * Two unrelated roles share one holder: obtain wraps a context's styled attributes for a single
 * view, while controller and settings are plain fields, settings being a BoundaryHandle bound to
 * this holder when it is built. getColorStateList and recycle cast attributes to TypedArray, so
 * they work only on holders made by obtain.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * The service worker controller, fetched on first use, and a handle on its settings. The same
 * class also holds a view's styled attributes (obtain).
 */
public final class ServiceWorkerHolder {
    public Object controller;
    public Object settings = new BoundaryHandle(this);
    public Object attributes;

    public static ServiceWorkerHolder obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        ServiceWorkerHolder holder = new ServiceWorkerHolder();
        holder.attributes = context.obtainStyledAttributes(set, attrs, defStyleAttr, 0);
        return holder;
    }

    public final ColorStateList getColorStateList(int index) {
        return ((TypedArray) this.attributes).getColorStateList(index);
    }

    /**
     * Hands the TypedArray back to the platform; call it last, since attributes must not be read
     * after it.
     */
    public final void recycle() {
        ((TypedArray) this.attributes).recycle();
    }
}
