/*
 * Independent static helpers. They build the service's notifications, register receivers in a way
 * that fits the API level, and check for a profile asset. They also build bundles and wrap
 * handlers in proxies for boundary interfaces, and hold constants for colour appearance maths.
 * They share no state beyond the defaultCallback executor and can be called in any order.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;

import java.util.concurrent.Executor;

import java.io.Closeable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import app.dorvatia.R;

/**
 * Static helpers for notifications, receivers and the service.
 */
public final class ServiceHelpers {
    // The Tor service's ongoing notification (id 1, channel "connection"): the status text, and a
    // progress bar while Tor starts.
    public static Notification buildNotification(Context context, ConnectionState state) {
        // A null message means there is no status text yet, so the starting text is shown.
        String text = state.msg != null ? state.msg : context.getString(R.string.tor_starting);
        // setOnlyAlertOnce lets repeated progress updates replace the notification without
        // alerting again. From Android 8 on, the "connection" channel must already exist for the
        // notification to show.
        Notification.Builder builder = new Notification.Builder(context, "connection")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle("Dorvatia")
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(openApp(context));
        if (state.status == LoadState.STARTING) {
            // Progress is out of 100, and a value of 0 or less shows an indeterminate bar: 0
            // spins, while 40 fills 40 percent.
            builder.setProgress(100, state.progress, state.progress <= 0);
        }
        return builder.build();
    }

    // From Android 14 a receiver of app broadcasts must say it is not exported.
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions have no export flag, so the two-argument form is used.
            context.registerReceiver(receiver, filter);
        }
    }

    // When the service cannot start from the background, notification 4 asks the user to open
    // the app, which starts it; the service and MainActivity remove it again.
    public static void postRestartNotification(Context context) {
        // This uses the same channel and icon as the status notification, but it is not ongoing
        // and cancels itself, so a tap opens the app and removes it.
        Notification notification = new Notification.Builder(context, "connection")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle("Dorvatia")
                .setContentText(context.getString(R.string.tor_stopped))
                .setAutoCancel(true)
                .setContentIntent(openApp(context))
                .build();
        new NotificationHelper(context).notifyCompat(null, 4, notification);
    }

    // The integers from start up to end, end left out.
    public static IntSpan until(int start, int end) {
        // For example, until(2, 5) gives IntSpan(2, 4), and until(3, 3) gives IntSpan(3, 2).
        return new IntSpan(start, end - 1);
    }

    private static PendingIntent openApp(Context context) {
        // This is the package's own launch intent, so a tap opens the app as the launcher would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with the same launch intent means both notifications share one pending
        // intent; FLAG_IMMUTABLE stops the system from filling it in.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    // Wraps a provider-side object in the boundary interface the caller names.
    public static Object castBoundary(Class boundary, InvocationHandler handler) {
        // A null handler gives null rather than a proxy, so callers must check the result.
        if (handler == null) {
            return null;
        }
        // The proxy uses this class's loader and implements only the one boundary interface; every
        // call on it goes to handler.invoke.
        return Proxy.newProxyInstance(ServiceHelpers.class.getClassLoader(), new Class[]{boundary}, handler);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        // Context.getColorStateList resolves the id against the context's theme.
        return context.getColorStateList(id);
    }

    // Closes the resource after a failure, keeping the first failure.
    public static void closeFinally(Closeable resource, Throwable cause) {
        try {
            // Any close failure, including an Error, is attached to cause as suppressed, so cause
            // stays the primary failure; cause must therefore not be null.
            resource.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    // ContextTask kind 1: the baseline-profile install. The app ships no profile
    // (assets/dexopt/baseline.prof), so this only logs whether one is there (0) or not (6).
    public static final Executor defaultCallback = new InlineRunner();

    public static void dispatch(Context context, Executor executor, Executor callback, boolean force) {
        int result;
        try {
            // Opening and closing the asset only tests that it exists; nothing is read from it.
            context.getAssets().open("dexopt/baseline.prof").close();
            result = 0;
        } catch (java.io.IOException e) {
            // Any IOException gives 6, not only one for a missing file.
            result = 6;
        }
        AppLogger.log("ProfileInstaller", "baseline profile result " + result);
    }

    /** A bundle of the pairs, each value under its first as key. */
    public static android.os.Bundle toBundle(ValuePair[] pairs) {
        // The bundle is sized with one entry per pair.
        android.os.Bundle bundle = new android.os.Bundle(pairs.length);
        for (ValuePair pair : pairs) {
            // Keys must be strings, or this cast throws ClassCastException.
            String key = (String) pair.first;
            Object value = pair.second;
            // A null value goes through putString, so the key is still present, with null as its
            // value.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof android.os.Parcelable) {
                bundle.putParcelable(key, (android.os.Parcelable) value);
            } else {
                // Any other value must be Serializable, or this cast throws ClassCastException.
                bundle.putSerializable(key, (java.io.Serializable) value);
            }
        }
        return bundle;
    }

    /** The D65 white point in XYZ, Y scaled to 100. */
    public static final float[] selectedWhitePoint = {95.047f, 100.0f, 108.883f};

    /** XYZ to the cone responses of the CAM16 colour appearance model, one row per response. */
    public static final float[][] xyzToCam16Rgb = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    /** The relative luminance Y (0 to 100) of a mid-grey background, L* 50. */
    public static float getMidGreyLuminance() {
        // This inverts L* 50: (50 + 16) / 116 = 0.5690, which is the cube root of Y/100.
        float cubeRoot = (50.0f + 16.0f) / 116.0f;
        // Cubing 0.5690 gives 0.1842, so the result is about 18.42.
        return 100.0f * cubeRoot * cubeRoot * cubeRoot;
    }
}
