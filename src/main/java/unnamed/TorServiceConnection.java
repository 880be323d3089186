/*
 * Keeps the bound service in ListenerRegistry's shared static state and starts or resets
 * connection polling as the binding comes and goes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.torproject.jni.TorService;

/**
 * The binding to TorService: once bound, the registry holds the service and the bootstrap poller
 * starts on the work thread.
 */
public final class TorServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for a local binding; any other binder type throws
        // ClassCastException.
        ListenerRegistry.torService = ((TorService.LocalBinder) binder).getService();
        // Removing first keeps at most one poller queued if the service connects again.
        ListenerRegistry.workHandler().removeCallbacks(ListenerRegistry.bootstrapPoller);
        ListenerRegistry.workHandler().post(ListenerRegistry.bootstrapPoller);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ListenerRegistry.torService = null;
        ListenerRegistry.setSocksPort(-1);
    }
}
