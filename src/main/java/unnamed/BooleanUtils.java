/*
 * Mixes static helpers with instance methods that subclasses override. The result-contract and
 * atomic-update methods throw UnsupportedOperationException here, while the emoji-helper methods
 * do nothing. getProvider finds the emoji font provider through PackageManager, and post moves to
 * the main thread before reading the current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.hardware.biometrics.BiometricManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.FontRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers (null-safe equality, the current activity, JSON text, one-element lists), and
 * the base of the activity result contracts, whose three members MultiResultContract overrides.
 */
public class BooleanUtils {

    /** True when both are null or a equals b. */
    public static boolean equal(Object a, Object b) {
        // e.g. equal(null, null) is true and equal(null, "x") is false; when a is non-null, its
        // own equals decides.
        return a == null ? b == null : a.equals(b);
    }

    public static int compare(int a, int b) {
        // Returns only -1, 0 or 1, e.g. compare(3, 7) is -1; comparing directly avoids the
        // overflow that a - b hits for extreme values.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static boolean isWhitespace(char c) {
        // isSpaceChar also counts no-break spaces, which isWhitespace excludes, so together the
        // two tests catch both kinds.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** Whether the authenticator flags allow the device credential. */
    public static boolean allowsDeviceCredential(int authenticators) {
        // Tests one bit, so a mask that also allows biometrics still counts; e.g. BIOMETRIC_STRONG
        // | DEVICE_CREDENTIAL gives true.
        return (authenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0;
    }

    public static void throwUninitializedProperty(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    /** The resumed activity, or null. */
    public static Activity currentActivity() {
        return ActivityTracker.currentActivity();
    }

    public static Context currentContext() {
        // Returns the same object as currentActivity, typed as a Context, and null when that is
        // null.
        return currentActivity();
    }

    /** Runs task on the main thread with the resumed activity, or null. */
    public static void post(final Callback task) {
        // A new main-looper Handler is made per call. The activity is looked up when the task runs
        // rather than when it is posted, so it reflects the moment of running.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.invoke(currentActivity());
            }
        });
    }

    public static String toJsonString(JSONObject json) {
        return json.toString();
    }

    public static List listOf(Object element) {
        // singletonList is immutable, so adding or removing throws UnsupportedOperationException.
        return Collections.singletonList(element);
    }

    /**
     * The emoji font of the system app that answers "androidx.content.action.LOAD_EMOJI_FONT", or
     * null when the device has none.
     */
    public static FontProviderResult getProvider(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : packageManager.queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            // Only providers that belong to a system app are considered, and the first such
            // provider decides the result.
            if (provider == null || provider.applicationInfo == null
                    || (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            try {
                List<byte[]> certificates = new ArrayList<>();
                // The provider's signing certificates form the request's single certificate set,
                // which the font request checks the provider against.
                for (Signature signature : packageManager.getPackageInfo(provider.packageName,
                        PackageManager.GET_SIGNATURES).signatures) {
                    certificates.add(signature.toByteArray());
                }
                return new FontProviderResult(new FontProviderState(context, new FontRequest(provider.authority,
                        provider.packageName, "emojicompat-emoji-font", Collections.singletonList(certificates))));
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is gone between the query and this lookup, null is returned
                // without trying the next provider.
                return null;
            }
        }
        return null;
    }

    /** Builds a model through its no-argument constructor. */
    public static CloseableHolder createDefault(Class clazz) {
        try {
            // Reflection failures, including a missing or inaccessible constructor or one that
            // throws, are rethrown unchecked with the class named.
            return (CloseableHolder) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        }
    }

    /** The intent that asks for input; contracts override it. */
    public Intent createIntent(Context activity, Object input) {
        throw new UnsupportedOperationException("createIntent");
    }

    /** A result known without launching, or null to launch. */
    public FragmentController getSynchronousResult(Context activity, Object input) {
        // The base returns null, so unless a contract overrides this, the result is always
        // obtained by launching.
        return null;
    }

    /** Turns the launched activity's answer into the result; contracts override it. */
    public Object parseResult(int resultCode, Intent intent) {
        throw new UnsupportedOperationException("parseResult");
    }

    /** The atomic updates of waiter nodes and holders; AtomicFieldUpdaters overrides them. */
    public void setNext(Node node, Node next) {
        throw new UnsupportedOperationException("setNext");
    }

    public void setThread(Node node, Thread thread) {
        throw new UnsupportedOperationException("setThread");
    }

    public boolean casWaiter(Holder holder, Waiter expected) {
        throw new UnsupportedOperationException("casWaiter");
    }

    public boolean casValue(Holder holder, Object expected, Object update) {
        throw new UnsupportedOperationException("casValue");
    }

    public boolean casHead(Holder holder, Node expected, Node update) {
        throw new UnsupportedOperationException("casHead");
    }

    /** As a text view's emoji helper: told of the all-caps setting; this base does nothing. */
    public void onEnabledChanged(boolean enabled) {
    }

    /** As a text view's emoji helper: turns emoji processing on or off; this base does nothing. */
    public void setMaskEnabled(boolean enabled) {
    }

    /** As a text view's emoji helper: the filters the view should have; this base keeps them. */
    public android.text.InputFilter[] applyFilters(android.text.InputFilter[] filters) {
        return filters;
    }
}
