/*
 * Static helpers that each make one platform call from API 29 on: inset arithmetic for a view, the
 * op package name, trace state, notification and popup builder settings, activity lifecycle
 * registration, and starting DorvatiaService in the foreground with a service type. Callers pass
 * in the objects to change; nothing is kept between calls.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Trace;
import android.view.View;
import android.view.WindowInsets;
import android.widget.PopupWindow;

import app.dorvatia.DorvatiaService;

public abstract class Api29Impl {
    /**
     * insets is both input and output. On entry it holds the system window insets offered to view;
     * on exit it holds the insets left for view's children. consumed receives the part view consumed.
     */
    public static void insetRect(final View view, Rect insets, Rect consumed) {
        // Builds insets holding only the system window part, asks the view how much it consumes
        // (written into consumed) and reads back the rest.
        Insets systemWindowInsets = view.computeSystemWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(insets)).build(), consumed).getSystemWindowInsets();
        // The result goes back into the caller's Rect rather than into a new one.
        insets.set(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right, systemWindowInsets.bottom);
    }
    public static String getOpPackageName(final Context context) {
        return context.getOpPackageName();
    }
    public static boolean isTracing() {
        return Trace.isEnabled();
    }
    public static Insets createInsets(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }
    public static final void registerLifecycleCallbacks(final Activity activity, final ActivityCallbacks activityCallbacks) {
        activity.registerActivityLifecycleCallbacks(activityCallbacks);
    }
    public static void allowSystemGeneratedActions(final Notification.Builder builder) {
        builder.setAllowSystemGeneratedContextualActions(true);
    }
    public static void clearBubbleMetadata(final Notification.Builder builder) {
        // Null clears any bubble metadata set earlier on the builder.
        builder.setBubbleMetadata(null);
    }
    public static void setNotContextual(final Notification.Action.Builder builder) {
        builder.setContextual(false);
    }
    public static void setEpicenterBounds(final PopupWindow popup, final Rect bounds) {
        popup.setEpicenterBounds(bounds);
    }
    public static void setClippedToScreen(final PopupWindow popup) {
        popup.setIsClippedToScreen(true);
    }
    public static void setNotTouchModal(final PopupWindow popup) {
        // Not touch modal: touches outside the popup also reach the windows behind it.
        popup.setTouchModal(false);
    }
    /**
     * Types other than 0 and -1 are replaced by 0. Both start methods use notification id 1, so
     * they share one foreground notification.
     */
    public static void startForegroundCompat(final DorvatiaService service, final Notification notification, final int type) {
        // Example: type 8 becomes 0 here, while startForegroundWithTypes keeps 8, since 8 &
        // 0x40000fff is 8.
        if (type == 0 || type == -1) {
            service.startForeground(1, notification, type);
        } else {
            service.startForeground(1, notification, 0);
        }
    }
    /**
     * Types other than 0 and -1 are masked with 0x40000fff, so 0x40001001 becomes 0x40000001. -1
     * passes through with all bits set.
     */
    public static void startForegroundWithTypes(final DorvatiaService service, final Notification notification, final int type) {
        if (type == 0 || type == -1) {
            service.startForeground(1, notification, type);
        } else {
            service.startForeground(1, notification, type & 0x40000fff);
        }
    }
}
