/*
 * Thin static wrappers over View's screen-reader-focusable, pane-title and heading properties. The
 * setters map a null Boolean to false.
 */
package unnamed;

import android.view.View;

/**
 * The framework's accessibility properties of a view (API 28 on); a null Boolean counts as false.
 */
public final class ViewCompatHelper {
    public static void setScreenReaderFocusable(View view, Boolean focusable) {
        // The explicit null check avoids the NullPointerException that unboxing a null Boolean
        // would throw.
        view.setScreenReaderFocusable(focusable != null && focusable);
    }

    public static Boolean isScreenReaderFocusable(View view) {
        // The framework's primitive result is autoboxed, so this getter never returns null, even
        // after a null was set.
        return view.isScreenReaderFocusable();
    }

    public static void setPaneTitle(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }

    public static CharSequence getPaneTitle(View view) {
        return view.getAccessibilityPaneTitle();
    }

    public static void setHeading(View view, Boolean heading) {
        view.setAccessibilityHeading(heading != null && heading);
    }

    public static Boolean isHeading(View view) {
        return view.isAccessibilityHeading();
    }
}
