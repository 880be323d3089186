/*
 * A ConnectivityManager callback that mirrors the current network and its ONLINE or OFFLINE state
 * into the shared NetworkWatch.state. Every update happens while holding that object's lock, so
 * readers that synchronize on it see the network and the state change together.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public final void onAvailable(Network network) {
        RequestBuilder lock = NetworkWatch.state;
        synchronized (lock) {
            // Only the network is recorded; the state waits for the capabilities callback.
            lock.current = network;
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        RequestBuilder monitor = NetworkWatch.state;
        boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean hasValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        boolean isCaptivePortal = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        synchronized (monitor) {
            monitor.current = network;
            NetworkState state;
            // All three conditions must hold; a captive-portal Wi-Fi that has the internet
            // capability still counts as OFFLINE.
            if (hasInternet && hasValidated && !isCaptivePortal) {
                state = NetworkState.ONLINE;
            } else {
                state = NetworkState.OFFLINE;
            }

            monitor.setState(state);
        }
    }

    @Override
    public final void onLost(Network network) {
        RequestBuilder monitor = NetworkWatch.state;
        synchronized (monitor) {
            // Only the tracked network is cleared; losing any other network is ignored.
            if (network.equals(monitor.current)) {
                monitor.current = null;
                monitor.setState(NetworkState.OFFLINE);
            }
        }
    }
}
