package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class n20 extends u20 {
    public static Field e;
    public static boolean f;
    public static Constructor g;
    public static boolean h;
    public jm d;
    public WindowInsets c;

    public n20() {
        this.c = f();
    }

    // Builds empty insets from the hidden CONSUMED field, else from the Rect constructor.
    private static WindowInsets f() {
        // Each lookup runs once. f and h are set even when reflection fails, so a missing field or
        // constructor is never retried.
        if (!f) {
            try {
                n20.e = WindowInsets.class.getDeclaredField("CONSUMED");
            } catch (ReflectiveOperationException e) {
            }
            f = true;
        }
        Field field = n20.e;
        WindowInsets insets = null;
        if (field != null) {
            try {
                WindowInsets other = (WindowInsets) field.get(null);
                if (other != null) {
                    // Builds a new WindowInsets from CONSUMED instead of returning the static
                    // instance itself.
                    insets = new WindowInsets(other);
                    return insets;
                }
            } catch (ReflectiveOperationException e2) {
            }
        }
        // The Rect constructor is tried only when CONSUMED is missing, null or unreadable.
        if (!h) {
            try {
                Class[] paramTypes = {Rect.class};
                n20.g = WindowInsets.class.getConstructor(paramTypes);
            } catch (ReflectiveOperationException e3) {
            }
            h = true;
        }
        Constructor constructor = n20.g;
        if (constructor != null) {
            try {
                return (WindowInsets) constructor.newInstance(new Rect());
            } catch (ReflectiveOperationException e4) {
            }
        }
        // Null when both routes fail. e() then does nothing and c stays null.
        return insets;
    }

    @Override
    public j30 b() {
        a();
        j30 result = j30.c(this.c, null);
        f30 impl = result.a;
        impl.t(null);
        impl.v(this.d);
        impl.s(null);
        impl.x(this.a);
        impl.y(this.b);
        return result;
    }

    @Override
    public void d(jm insets) {
        this.d = insets;
    }

    @Override
    public void e(jm insets) {
        WindowInsets windowInsets = this.c;
        // With c null, the replacement is skipped and the insets passed in are dropped.
        if (windowInsets != null) {
            this.c = windowInsets.replaceSystemWindowInsets(insets.a, insets.b, insets.c, insets.d);
        }
    }

    public n20(j30 source) {
        super(source);
        this.c = source.b();
    }
}
