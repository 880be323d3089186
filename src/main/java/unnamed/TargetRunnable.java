/*
 * Packs many unrelated jobs into one Runnable so they can be posted to handlers and executors:
 * activity recreation, a diagnostics report, font and emoji metadata loading, process reaping,
 * lifecycle pause and stop, WebView creation, connection-pool shutdown, Tor circuit renewal and
 * reconnection, and a status broadcast. Each instance carries one kind byte and one target object;
 * run switches on kind, casts the target and does the job on the calling thread. Several cases
 * read and write static state in RecreateHelper, WebViewManager and ListenerRegistry, which they
 * share with every other user of those classes.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;

import app.dorvatia.DorvatiaService;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.freehaven.tor.control.TorControlConnection;

import org.torproject.jni.TorService;

/**
 * One Runnable for many actions. kind picks the branch, and each branch casts target to the type
 * it expects, so the two constructor arguments must match.
 */
public final class TargetRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 15 each have a case; any other value takes the
     * default branch.
     */
    public final byte kind;
    public final Object target;

    /**
     * Nothing checks target against kind here; a mismatch shows only when run casts the target and
     * throws ClassCastException.
     */
    public TargetRunnable(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The token is not kept; this form always builds kind 8.
     */
    public TargetRunnable(Process target, LogcatReader token) {
        this.kind = 8;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case ends run with return or break, so no case falls into the next and nothing
        // runs after the switch.
        switch (this.kind) {
            // A finishing activity is left alone.
            case 0:
                Activity activity = (Activity) this.target;
                if (activity.isFinishing()) {
                    return;
                }
                // Both statics are read before the version check, though only the path below API
                // 28 uses them.
                Handler mainHandler = RecreateHelper.mainHandler;
                Method relaunchMethod = RecreateHelper.relaunchMethod;
                int version = Build.VERSION.SDK_INT;
                // From API 28 on, recreate() is used directly.
                if (version >= 28) {
                    activity.recreate();
                    return;
                }
                // Before API 28 the activity is relaunched through reflection; any failure falls back to recreate()
                if ((version != 26 && version != 27 || relaunchMethod != null)
                        && (RecreateHelper.performStopMethod != null || RecreateHelper.performStopLegacyMethod != null)) {
                    // On 26 and 27 the reflective relaunch method is required, and every version
                    // here also needs one of the two performStop methods.
                    try {
                        // A null tokenField or mainThreadField makes get throw
                        // NullPointerException, which the catch below turns into the plain
                        // recreate fallback.
                        Object token = RecreateHelper.tokenField.get(activity);
                        if (token != null) {
                            Object activityThread = RecreateHelper.mainThreadField.get(activity);
                            if (activityThread != null) {
                                Application application = activity.getApplication();
                                // Registered on the application, the watcher receives lifecycle
                                // callbacks of every activity, not only this one, until it is
                                // removed.
                                RecreateLifecycleWatcher callbacks = new RecreateLifecycleWatcher(activity);
                                application.registerActivityLifecycleCallbacks(callbacks);
                                // The watcher is registered and a follow-up is posted before the
                                // relaunch. The finally block posts a second one even when invoke
                                // throws.
                                mainHandler.post(new DispatchRunnable(callbacks, token, (byte) 1, false));
                                // Versions 26 and 27 relaunch through the reflected method; other
                                // versions below 28 reach here only with a performStop method
                                // present and call recreate directly, still with the watcher and
                                // both follow-ups in place.
                                boolean useRelaunch = version == 26 || version == 27;
                                try {
                                    if (useRelaunch) {
                                        Integer zero = 0;
                                        Boolean bool = Boolean.FALSE;
                                        // The argument count and types must match the reflected
                                        // method exactly, or invoke throws and the code falls
                                        // through to recreate().
                                        relaunchMethod.invoke(activityThread, token, null, null, zero, bool, null, null, bool, bool);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    // Both follow-ups are posted, not run, so they execute later
                                    // on the main handler's thread after this branch has returned.
                                    mainHandler.post(new DispatchRunnable(application, callbacks, (byte) 2, false));
                                }
                                return;
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
                // Reached when a field is missing, when the token or thread is null, or when
                // anything above threw, including after a failed relaunch.
                activity.recreate();
                return;
            case 1:
                CompletionCallback completionCallback = (CompletionCallback) this.target;
                String report;
                // Only Exception is caught, so an Error thrown while building the report leaves
                // run before complete is called.
                try {
                    // The callback always completes. A failed report is replaced by text that
                    // names only the exception class.
                    report = AppSupport.diagnosticsReport();
                } catch (Exception e) {
                    report = "Dorvatia diagnostics\nreport failed: " + e.getClass().getSimpleName();
                }
                completionCallback.complete(report);
                break;
            case 2:
                PtHolder holder = (PtHolder) this.target;
                // slot1 must hold a Context whenever this kind is posted, or the cast throws.
                HeaderUtils.relaunch((Context) holder.slot1);
                break;
            case 3:
                AppUpdater appUpdater = (AppUpdater) this.target;
                // run only wraps the updater in a DownloadCallback of kind 1 and hands it to
                // ObjectUtil.dispatch.
                ObjectUtil.dispatch(new DownloadCallback(appUpdater, (byte) 1));
                return;
            case 4:
                OneShotRunner runner = (OneShotRunner) this.target;
                // Reading action into a local and clearing it afterwards makes a second run of the
                // same runner do nothing.
                Runnable runnable = runner.action;
                if (runnable != null) {
                    runnable.run();
                    // The action is cleared only after it returns, so one that throws stays set.
                    runner.action = null;
                }
                return;
            case 5:
                // All the work lives in DeferredWork.runPending; this case only casts and
                // forwards.
                DeferredWork.runPending((DeferredWork) this.target);
                return;
            case 6:
                FontProviderState fontProviderState = (FontProviderState) this.target;
                // The lock is held only for the callback check; the fetch itself runs unlocked.
                synchronized (fontProviderState.lock) {
                    // With no callback registered there is nothing to deliver, so the fetch is
                    // skipped.
                    if (fontProviderState.callback == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    // Because the fetch runs outside the lock, the callback may be cleared
                    // meanwhile, which is why it is read again under the lock before delivery.
                    FontFetchResult fontResult = fontProviderState.fetchFont();
                    int resultCode = fontResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontProviderState.lock) {
                        }
                    }
                    // Any non-zero result becomes an exception and is reported through onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadataStore metadataStore;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fontProviderState.context;
                        // createTypeface takes an array, so the single result is wrapped in a
                        // one-element array.
                        FontFetchResult[] fontResults = {fontResult};
                        HeaderUtils headerUtils = TypefaceLoader.impl;
                        // Trace.endSection closes the most recently opened section, so the finally
                        // blocks close sections innermost first, matching the begins.
                        ServiceRunner.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface = null;
                        try {
                            typeface = headerUtils.createTypeface(context, fontResults, 0);
                        } finally {
                            Trace.endSection();
                        }
                        // The file is mapped even when the typeface came back null; both are
                        // checked together just after.
                        MappedByteBuffer mappedByteBuffer = AppUtils.mapFile(fontProviderState.context, fontResult.uri);
                        // Both the typeface and the mapped file are required.
                        if (mappedByteBuffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            // The metadata is read from the mapped buffer and paired with the
                            // typeface; a failure here also goes to the outer catch.
                            metadataStore = new EmojiMetadataStore(typeface, AppSupport.readMetadata(mappedByteBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // Delivery re-reads callback under the lock; if it was cleared during the
                    // fetch, the result is dropped but cleanUp still runs.
                    synchronized (fontProviderState.lock) {
                        InitCallback initCallback = fontProviderState.callback;
                        if (initCallback != null) {
                            // Callbacks run while the lock is held. An exception thrown by
                            // onLoaded is caught below and also reported through onFailed.
                            initCallback.onLoaded(metadataStore);
                        }
                    }
                    // cleanUp runs on both the success path and the failure path.
                    fontProviderState.cleanUp();
                    return;
                } catch (Throwable t) {
                    failure = t;
                }
                // The failure is delivered only if a callback is still set; otherwise it is
                // dropped without notice.
                synchronized (fontProviderState.lock) {
                    InitCallback initCallback = fontProviderState.callback;
                    if (initCallback != null) {
                        initCallback.onFailed(failure);
                    }
                }
                fontProviderState.cleanUp();
                return;
            case 7:
                // Only the first observer, if any, is looked at; an empty collection ends run with
                // no effect.
                Iterator it = ((FragmentManager) this.target).observers.iterator();
                if (it.hasNext()) {
                    // getClass throws NullPointerException on a null element before
                    // ErrorThrower.throwClassCast is reached.
                    it.next().getClass();
                    ErrorThrower.throwClassCast();
                    return;
                }
                return;
            case 8:
                // waitFor with a timeout returns whether the process exited; destroy is asked once
                // and not awaited.
                try {
                    // Waits at most 5 seconds, then destroys a process that is still running. If
                    // the wait is interrupted, the process is left running.
                    if (!((Process) this.target).waitFor(5000L, TimeUnit.MILLISECONDS)) {
                        ((Process) this.target).destroy();
                    }
                } catch (InterruptedException unused) {
                }
                return;
            case 9:
                AppLifecycleOwner owner = (AppLifecycleOwner) this.target;
                // With resumedCount 0 and startedCount 2, only ON_PAUSE goes out; with both 0,
                // ON_PAUSE then ON_STOP. stopSent is set only after handleEvent returns.
                LifecycleRegistry lifecycleRegistry = owner.registry;
                // ON_PAUSE is sent when nothing is resumed. ON_STOP is sent only when nothing is
                // started and a pause was already sent, so a stop never comes before its pause.
                if (owner.resumedCount == 0) {
                    owner.pauseSent = true;
                    lifecycleRegistry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                // pauseSent is read from the owner, so a pause sent by an earlier run also allows
                // the stop now.
                if (owner.startedCount == 0 && owner.pauseSent) {
                    lifecycleRegistry.handleEvent(LifecycleEvent.ON_STOP);
                    owner.stopSent = true;
                    return;
                }
                return;
            case 10:
                DorvatiaService dorvatiaService = (DorvatiaService) this.target;
                // A WebView is created only while the service runs and none exists yet. It is
                // built on a MutableContextWrapper around the application context.
                if (DorvatiaService.running) {
                    // WebViewManager.webView is checked twice with the context fetched in between;
                    // both checks must pass before a new view is built.
                    WebViewManager instance = WebViewManager.instance;
                    if (WebViewManager.webView == null) {
                        Context applicationContext = dorvatiaService.getApplicationContext();
                        // getClass() here only forces a NullPointerException on a null context.
                        applicationContext.getClass();
                        if (WebViewManager.webView == null) {
                            Context appContext = applicationContext.getApplicationContext();
                            // A MutableContextWrapper's base can be swapped later with
                            // setBaseContext without rebuilding the WebView; the wrapper is kept
                            // in a static field next to the view.
                            WebViewManager.contextWrapper = new MutableContextWrapper(appContext);
                            WebViewManager.webView = new ImeWebView(WebViewManager.contextWrapper);
                            appContext.getClass();
                            // setUpWebView runs after the static field is assigned, so code it
                            // reaches already sees the new view.
                            instance.setUpWebView(WebViewManager.webView, appContext);
                        }
                        return;
                    }
                    return;
                }
                return;
            // The supplied result is discarded.
            case 11:
                ((ResultSupplier) this.target).get();
                return;
            case 12:
                ArrayList tasks = (ArrayList) this.target;
                // The size is read once, so tasks added during the loop are not run. An exception
                // from one task does not stop the rest.
                int size = tasks.size();
                for (int taskIndex = 0; taskIndex < size; taskIndex++) {
                    // The cast sits outside the try, so an element that is not a SocketCloser
                    // throws ClassCastException and stops the loop.
                    SocketCloser task = (SocketCloser) tasks.get(taskIndex);
                    try {
                        task.execute();
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 13:
                // Success and a rate-limit refusal complete with null; the other outcomes complete
                // with an ErrorDetail of kind NetworkError.
                CompletionCallback newnymCallback = (CompletionCallback) this.target;
                // The control connection is used only when the service has started and is not
                // stopping.
                TorService service = ListenerRegistry.started && !ListenerRegistry.stopping ? ListenerRegistry.torService : null;
                // A service that exists but has no control connection yet is reported the same way
                // as one not started: tor_not_ready.
                TorControlConnection connection = service != null ? service.getTorControlConnection() : null;
                if (connection == null) {
                    newnymCallback.complete(new ErrorDetail("tor_not_ready", "NetworkError", "Tor is not ready"));
                    break;
                } else {
                    try {
                        ListenerRegistry.sendCommand(connection, "SIGNAL NEWNYM");
                        AppLogger.logger.log('D', "TorManager", "NEWNYM (asked by the app)");
                        newnymCallback.complete(null);
                        break;
                    } catch (Exception e) {
                        String message = e.getMessage();
                        // A rate-limiting refusal is reported as success.
                        if (message != null && StringUtils.contains(message, "Rate limiting", true)) {
                            newnymCallback.complete(null);
                            break;
                        } else {
                            // Only the exception class is logged, not its message.
                            AppLogger.log("TorManager", "NEWNYM failed: " + e.getClass().getSimpleName());
                            newnymCallback.complete(new ErrorDetail("tor_error", "NetworkError", "Tor did not accept the request"));
                            break;
                        }
                    }
                }
            case 14:
                TransportMode autoMode = TransportMode.AUTO;
                CompletionCallback reconnectCallback = (CompletionCallback) this.target;
                ListenerRegistry torManager = ListenerRegistry.INSTANCE;
                TransportSelector transportSelector = ListenerRegistry.selector;
                TorService torService = ListenerRegistry.torService;
                // The control connection is fetched before any check, and a null service simply
                // gives a null connection.
                TorControlConnection controlConnection = torService != null ? torService.getTorControlConnection() : null;
                // A failed Tor reports tor_failed before any readiness check.
                if (ListenerRegistry.errorLatched) {
                    reconnectCallback.complete(new ErrorDetail("tor_failed", "NetworkError", "Tor has stopped; restart Dorvatia"));
                } else if (ListenerRegistry.started && !ListenerRegistry.stopping && controlConnection != null && transportSelector != null) {
                    // The caller is told of success before the reconnect begins, so failures in
                    // the steps below are only logged.
                    reconnectCallback.complete(null);
                    // The current transport is captured before any reset so the log line can name
                    // both the old and the new transport.
                    ViewKey previousTransport = transportSelector.currentTransport();
                    // Move on to the next transport only in automatic mode with more than one to choose from
                    boolean rotate = transportSelector.config == autoMode && !ListenerRegistry.persistLastWorking && transportSelector.transports.size() > 1;
                    // rotate is decided before anything is reset. Bootstrap progress is cleared to
                    // -1 and its timestamp to 0 before the network is disabled.
                    ListenerRegistry.bridgeUpdateMillis = 0L;
                    ListenerRegistry.setBootstrapProgress(-1);
                    try {
                        // A failure to disable the network is logged and the reconnect goes on.
                        ListenerRegistry.sendCommand(controlConnection, SetConfCommands.buildSetConfCommand(BooleanUtils.listOf(new ValuePair("DisableNetwork", "1"))));
                    } catch (Exception e) {
                        AppLogger.log("TorManager", "cannot disable the network: " + e.getClass().getSimpleName());
                    }
                    PtHolder ptHolder = ListenerRegistry.ptManager;
                    if (ptHolder != null) {
                        // The holder's sessions are stopped after the network is disabled and
                        // before a transport is chosen; a null holder skips this.
                        ptHolder.stopAllSessions();
                    }
                    ViewKey nextTransport;
                    if (rotate) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        List transports = transportSelector.transports;
                        // This check repeats the rotate conditions against the current list; when
                        // it holds, the index advances and the timers restart, otherwise only the
                        // timers restart.
                        if (transportSelector.config == autoMode && transports.size() >= 2) {
                            transportSelector.exhausted = false;
                            // Wraps around: with 3 transports, index 2 moves to 0.
                            transportSelector.index = (transportSelector.index + 1) % transports.size();
                            transportSelector.lastAttemptTime = elapsedRealtime;
                            transportSelector.lastProgressTime = elapsedRealtime;
                            transportSelector.bestProgress = -1;
                            nextTransport = transportSelector.currentTransport();
                        } else {
                            transportSelector.exhausted = false;
                            transportSelector.lastAttemptTime = elapsedRealtime;
                            transportSelector.lastProgressTime = elapsedRealtime;
                            transportSelector.bestProgress = -1;
                            nextTransport = transportSelector.currentTransport();
                        }
                    } else {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Without rotation the index stays the same, and only the working flag,
                        // the times and lastProgress are reset.
                        transportSelector.exhausted = false;
                        transportSelector.lastAttemptTime = elapsedRealtime;
                        transportSelector.lastProgressTime = elapsedRealtime;
                        transportSelector.bestProgress = -1;
                        nextTransport = transportSelector.currentTransport();
                    }
                    if (rotate) {
                        // The rotation log names both transports; the other log names only the
                        // transport reused.
                        AppLogger.logger.log('D', "TorManager", "reconnect: " + previousTransport.label + " -> " + nextTransport.label + " (asked by the app; the relay never answered through " + previousTransport.label + ")");
                    } else {
                        AppLogger.logger.log('D', "TorManager", "reconnect " + nextTransport.label + " (asked by the app)");
                    }
                    // The transport is applied before the start task is posted.
                    torManager.connectWith(nextTransport);
                    // bootstrapPoller goes onto the work handler's queue, so it is not run inside
                    // this call.
                    ListenerRegistry.workHandler().post(ListenerRegistry.bootstrapPoller);
                } else {
                    // Reached when Tor has not started, is stopping, or lacks a control connection
                    // or a selector.
                    reconnectCallback.complete(new ErrorDetail("tor_not_ready", "NetworkError", "Tor is not ready"));
                }
                return;
            case 15:
                ConnectionState status = (ConnectionState) this.target;
                // Listeners are invoked in iteration order with the same status; one that throws
                // keeps the rest from hearing it.
                Iterator listenerIterator = ListenerRegistry.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    ((Callback) listenerIterator.next()).invoke(status);
                }
                return;
            // Any kind not listed above, including values over 15, lands here and stops all
            // sessions of a non-null holder.
            default:
                PtHolder pendingHolder = (PtHolder) this.target;
                if (pendingHolder != null) {
                    pendingHolder.stopAllSessions();
                }
                return;
        }
    }
}
