/*
 * Lazily builds a single RequestBuilder holding the app's settings store, request tracker, byte
 * callback, switch supplier and wait function, then caches it in a static field. Construction runs
 * under the instance's monitor, so callers that arrive at the same time wait and then receive the
 * stored value instead of building a second set. mainHandler posts to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ServiceLocator {

    public static final ServiceLocator INSTANCE = new ServiceLocator();

    public static volatile boolean initialized = false;
    public static TorStatusReceiver screenOffReceiver;
    public static RequestBuilder components;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final RequestBuilder getComponents(Context app) {
        synchronized (this) {
            RequestBuilder result = components;
            if (result == null) {
                // Components are built from the application context, so the cached objects do not
                // keep a short-lived Context such as an Activity alive.
                Context applicationContext = app.getApplicationContext();

                SettingsStore settingsStore = new SettingsStore(applicationContext, (byte) 1);
                RequestTracker requestTracker = new RequestTracker((byte) 1);
                ByteCallback byteCallback = new ByteCallback((byte) 7);
                SwitchSupplier switchSupplier = new SwitchSupplier(applicationContext, (byte) 9);
                new RequestTracker((byte) 2);
                TimedWaitFunction waitFunction = new TimedWaitFunction((byte) 0);

                RequestBuilder components = new RequestBuilder(0);
                components.settingsStore = settingsStore;
                components.requestTracker = requestTracker;
                components.byteCallback = byteCallback;
                components.switchSupplier = switchSupplier;
                components.waitFunction = waitFunction;
                // Stored before returning, so every later call takes the null-check branch and
                // returns this same object.
                ServiceLocator.components = components;
                result = components;
            }
            return result;
        }
    }
}
