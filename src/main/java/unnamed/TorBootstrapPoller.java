/*
 * Runnable whose mode byte selects one of three jobs: mode 0 does nothing, mode 1 initializes the
 * emoji holder inside a trace section, and any other mode polls the Tor service's bootstrap state
 * through ListenerRegistry's shared static fields. The polling mode reposts itself on the
 * registry's work handler, so one instance keeps running until the registry stops, reaches an
 * error state, or the 90 s connection deadline passes. Parsed bootstrap progress goes to the
 * registry; when nothing parses, the transport selector is asked for a timeout decision instead.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.os.Trace;

import app.dorvatia.R;

import net.freehaven.tor.control.TorControlConnection;

import org.torproject.jni.TorService;

public final class TorBootstrapPoller implements Runnable {
    public final byte mode;

    /**
     * The host and int are not kept; this constructor always yields mode 0, the no-op.
     */
    public TorBootstrapPoller(PollerHost host, int i) {
        this.mode = (byte) 0;
    }

	@Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                return;
            }
			case 1: {
                try {
                    // endSection runs on both the normal and the throwing path, so the section
                    // opened here is always closed.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (EmojiHolder.instance != null) {
                        EmojiHolder.getInstance().init();
                    }
                } catch (Throwable e) {
                    Trace.endSection();
                    throw e;
                }
                Trace.endSection();
                return;
            }
			default: {
                // Polling happens only while the registry is started and not stopping; otherwise
                // the runnable returns without reposting, which ends the loop.
                if (ListenerRegistry.started && !ListenerRegistry.stopping) {
                    TorService localService = ListenerRegistry.torService;
                    TorControlConnection conn =
                            localService != null ? localService.getTorControlConnection() : null;
                    if (localService != null && conn != null) {
                        // register the event listener once per new connection
                        if (ListenerRegistry.controlConnection != conn) {
                            conn.addRawEventListener(ListenerRegistry.eventListener);
                            ListenerRegistry.controlConnection = conn;
                        }
                        ListenerRegistry reg = ListenerRegistry.INSTANCE;
                        ListenerRegistry.checkSocksPort();
                        // Settings are loaded only while no selector exists; a missing
                        // SettingsStore falls back to default TorSettings.
                        if (ListenerRegistry.selector == null) {
                            SettingsStore settings = ListenerRegistry.settingsStore;
                            reg.loadSettings(settings != null ? settings.getSplitConfig() : new TorSettings());
                        }
                        // poll bootstrap progress
                        BootstrapProgress progress = BootstrapParser.parse(localService.getInfo("status/bootstrap-phase"));
                        if (progress != null) {
                            reg.onBootstrapProgress(progress);
                        } else {
                            TransportSelector sel = ListenerRegistry.selector;
                            if (sel != null)
                                reg.handleDecision(sel.checkTimeout(SystemClock.elapsedRealtime()));
                        }
                        // keep polling unless in error state
                        if (ListenerRegistry.state.status != LoadState.ERROR) {
                            // Removing pending callbacks first keeps a single queued copy of this
                            // runnable; the next poll comes after 30 s once READY, otherwise after
                            // 1 s.
                            ListenerRegistry.workHandler().removeCallbacks(this);
                            ListenerRegistry.workHandler().postDelayed(
                                    this,
                                    (ListenerRegistry.state.status == LoadState.READY) ? 30000L : 1000L
                            );
                        }
                    } else {
                        // control connection not available yet — retry, or fail after 90 s
                        if (System.currentTimeMillis() - ListenerRegistry.startTime > 90000L) {
                            ListenerRegistry reg = ListenerRegistry.INSTANCE;
                            Context context = ListenerRegistry.appContext;
                            ListenerRegistry.reportError(reg, (context != null ? context.getString(R.string.tor_failed) : null)
                                    + " (no control connection after 90 s)", null, 2);
                        } else {
                            ListenerRegistry.workHandler().postDelayed(this, 250L);
                        }
                    }
                }
                return;
            }
        }

    }

    public TorBootstrapPoller(byte mode) {
        this.mode = mode;
    }
}
