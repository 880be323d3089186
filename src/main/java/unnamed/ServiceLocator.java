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
                Context applicationContext = app.getApplicationContext();

                SettingsStore settingsStore = new SettingsStore(applicationContext, (byte) 1);
                RequestTracker dns = new RequestTracker((byte) 1);
                ByteCallback ioThread = new ByteCallback((byte) 7);
                SwitchSupplier mainThread = new SwitchSupplier(applicationContext, (byte) 9);
                new RequestTracker((byte) 2);
                TimedWaitFunction archControllerFactory = new TimedWaitFunction((byte) 0);

                RequestBuilder components = new RequestBuilder(0);
                components.settingsStore = settingsStore;
                components.requestTracker = dns;
                components.byteCallback = ioThread;
                components.switchSupplier = mainThread;
                components.waitFunction = archControllerFactory;
                ServiceLocator.components = components;
                result = components;
            }
            return result;
        }
    }
}
