package unnamed;

import android.graphics.Paint;

/**
 * Typefaces built with variation settings (a, up to 30), and the paint they are built with (b,
 * created on first use).
 */
public final class f5 {
    public static final po a = new po(30);
    public static Paint b;
}
