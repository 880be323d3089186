/*
 * Hosts one shared WebView inside a secure, edge-to-edge window and drives a fragment host through
 * the activity lifecycle. The WebView and its MutableContextWrapper live in WebViewManager
 * statics. attachWebView reuses or creates the WebView with this activity as the wrapper's base
 * context, and onDestroy hands the wrapper back to the application context. Each lifecycle
 * override calls a dispatch method that runs the superclass callback, updates the fragment manager
 * and sends the event to the lifecycle registry. OPEN_CHAT intents leave a chat id in ChatState
 * for the page to pick up, and a resumed activity registers itself as current and may ask once for
 * the notification permission.
 */
package app.dorvatia;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Objects;

import unnamed.SslSocketHelper;
import unnamed.ServiceConnector;
import unnamed.SavedStateProvider;
import unnamed.LoaderViewModel;
import unnamed.WindowCompat;
import unnamed.BackPressCallback;
import unnamed.LoadState;
import unnamed.DecorViewHelper;
import unnamed.ContextHelper;
import unnamed.DownloadCallback;
import unnamed.WebViewManager;
import unnamed.LifecycleRegistry;
import unnamed.ChatIds;
import unnamed.ErrorThrower;
import unnamed.BaseActivity;
import unnamed.NotificationHelper;
import unnamed.Fragment;
import unnamed.FragmentLifecycleOwner;
import unnamed.FragmentController;
import unnamed.Cancelable;
import unnamed.LegacyWindowController;
import unnamed.ActivityCallback;
import unnamed.MapRegistry;
import unnamed.WindowControllerApi30;
import unnamed.HostCallbacks;
import unnamed.WindowControllerApi35;
import unnamed.FragmentView;
import unnamed.ActivityLaunchers;
import unnamed.ArchTaskExecutor;
import unnamed.BooleanUtils;
import unnamed.ServiceRunner;
import unnamed.HeaderUtils;
import unnamed.ChatState;
import unnamed.ContentSetup;
import unnamed.ActivityResultCallback;
import unnamed.ImeWebView;
import unnamed.MultiResultContract;
import unnamed.ResultLauncher;
import unnamed.ResultRelay;
import unnamed.ResourceUtils;
import unnamed.ViewCompatListener;
import unnamed.IntObjectMap;
import unnamed.FragmentManager;
import unnamed.LifecycleEvent;
import unnamed.WindowParams;
import unnamed.ResumeRunnable;
import unnamed.LifecycleState;
import unnamed.ListenerRegistry;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;
    /**
     * Wraps HostCallbacks for this activity; the host's fragmentManager receives every lifecycle
     * dispatch below, as well as inflation and context-menu calls.
     */
    public final FragmentController fragmentController;
    public final LifecycleRegistry lifecycleRegistry;
    public final ActivityLaunchers launchers;
    public final ResultLauncher notificationPermissionLauncher;
    public final ResultLauncher batteryExemptionLauncher;
    public final DownloadCallback stateListener;
    /**
     * created turns true on the first dispatchStart and stays true. resumed is true between
     * dispatchResume and dispatchPause. stopped flips in dispatchStart and dispatchStop. All three
     * are printed by dump.
     */
    public boolean created;
    public Cancelable loaderManager;
    public boolean resumed;
    public boolean stopped;
    public Cancelable savedLoaderManager;
    /**
     * Set in onCreate. onCreate and attachWebView throw through throwUninitializedProperty if it
     * is still null when they read it.
     */
    public FrameLayout contentContainer;
    // The requests waiting for the notification permission and the battery exemption answers.
    public ResultRelay notificationCallback;
    public ResultRelay batteryCallback;

    /**
     * The saved-state provider, the context listeners and both result launchers are registered
     * while the object is being built, so they exist before any lifecycle callback runs.
     */
    public MainActivity() {
        this.fragmentController = new FragmentController(new HostCallbacks(this));
        this.lifecycleRegistry = new LifecycleRegistry(this);
        // A new activity counts as stopped until dispatchStart clears the flag.
        this.stopped = true;
        ((ArchTaskExecutor) this.savedStateController.registry).registerProvider("android:support:lifecycle", new SavedStateProvider(this, (byte) 1));
        addOnContextAvailableListener(new ActivityCallback(this, (byte) 0));
        this.contextListeners.add(new ActivityCallback(this, (byte) 1));
        BackPressCallback contextCallback = new BackPressCallback(this, (byte) 1);
        ContextHelper contextHelper = this.contextHelper;
        // a context that is already there is handed to the new listener at once
        if (contextHelper.context != null) {
            contextCallback.onContextAvailable();
        }
        contextHelper.listeners.add(contextCallback);
        this.launchers = new ActivityLaunchers(this);
        // Used by requestNotificationPermission to ask for POST_NOTIFICATIONS.
        this.notificationPermissionLauncher = registerForResult(new ActivityResultCallback(this, (byte) 0), new MultiResultContract((byte) 1));
        this.batteryExemptionLauncher = registerForResult(new ActivityResultCallback(this, (byte) 1), new MultiResultContract((byte) 2));
        // Added to ListenerRegistry in onStart and removed in onStop, so it is registered only
        // between those two calls.
        this.stateListener = new DownloadCallback(this, (byte) 4);
    }

    /**
     * Only an OPEN_CHAT action whose "chat" extra passes ChatIds.asValidName goes through. A null
     * intent, another action or a rejected id returns with nothing changed.
     */
    public static void handleOpenChatIntent(Intent intent) {
        if (!BooleanUtils.equal(intent != null ? intent.getAction() : null, "app.dorvatia.action.OPEN_CHAT")) {
            return;
        }
        String id = ChatIds.asValidName(intent.getStringExtra("chat"));
        if (id == null) {
            return;
        }
        // The id stays in ChatState. The script below only tells the page's __dorvatiaHostReceive
        // hook, if the page defines it, that an open is waiting; the id itself is not put into the
        // script. With no WebView yet, the id simply waits.
        ChatState.pendingOpenChat = id;
        WebView wv = WebViewManager.webView;
        if (wv != null) {
            wv.evaluateJavascript("window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive({\"t\":\"open\"})", null);
        }
    }

    /**
     * Walks every active fragment and lowers both the fragment and its view lifecycle from STARTED
     * or above to CREATED. Child managers are visited only for fragments whose host has an
     * activity. Returns true if anything moved, so dispatchStop can repeat the walk until a pass
     * changes nothing.
     */
    public static boolean moveFragmentsToCreated(FragmentManager fm) {
        boolean moved = false;
        for (Object item : fm.fragmentStore.activeFragments()) {
            Fragment f = (Fragment) item;
            if (f != null) {
                if ((f.host == null ? null : f.host.activity) != null) {
                    moved |= moveFragmentsToCreated(f.getChildFragmentManager());
                }
                FragmentLifecycleOwner viewLifecycle = f.viewLifecycleOwner;
                if (viewLifecycle != null) {
                    // The view lifecycle is initialized before its state is read.
                    viewLifecycle.initialize();
                    if (viewLifecycle.lifecycleRegistry.state.compareTo(LifecycleState.STARTED) >= 0) {
                        viewLifecycle.lifecycleRegistry.checkMainThread("setCurrentState");
                        viewLifecycle.lifecycleRegistry.moveToState(LifecycleState.CREATED);
                        moved = true;
                    }
                }
                if (f.lifecycleRegistry.state.compareTo(LifecycleState.STARTED) >= 0) {
                    f.lifecycleRegistry.checkMainThread("setCurrentState");
                    f.lifecycleRegistry.moveToState(LifecycleState.CREATED);
                    moved = true;
                }
            }
        }
        return moved;
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        // Some options make this method stop after super.dump and print nothing of its own:
        // --translation from API 31, --dump-dumpable and --list-dumpables from API 33,
        // --contentcapture from API 29, and --autofill on every version. The hashCode switch only
        // narrows the choice; the equals check in each case decides.
        boolean skip = false;
        if (args != null && args.length != 0) {
            switch (args[0].hashCode()) {
                case -645125871:
                    if (args[0].equals("--translation")) {
                        if (Build.VERSION.SDK_INT >= 31) {
                            skip = true;
                        }
                    }
                    break;
                case 100470631:
                    if (args[0].equals("--dump-dumpable")) {
                        if (Build.VERSION.SDK_INT >= 33) {
                            skip = true;
                        }
                    }
                    break;
                case 472614934:
                    if (args[0].equals("--list-dumpables")) {
                        if (Build.VERSION.SDK_INT >= 33) {
                            skip = true;
                        }
                    }
                    break;
                case 1159329357:
                    if (args[0].equals("--contentcapture")) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            skip = true;
                        }
                    }
                    break;
                case 1455016274:
                    if (args[0].equals("--autofill")) {
                        skip = true;
                    }
                    break;
            }
        }
        if (skip) {
            return;
        }
        writer.print(prefix);
        writer.print("Local FragmentActivity ");
        writer.print(Integer.toHexString(System.identityHashCode(this)));
        writer.println(" State:");
        String innerPrefix = prefix + "  ";
        writer.print(innerPrefix);
        writer.print("mCreated=");
        writer.print(this.created);
        writer.print(" mResumed=");
        writer.print(this.resumed);
        writer.print(" mStopped=");
        writer.print(this.stopped);
        // The loader section is reached only when the application is attached and the model
        // store's LoaderViewModel holds at least one loader. With no loaders, output goes straight
        // to the fragment manager.
        if (getApplication() != null) {
            MapRegistry store = getModelStore();
            IntObjectMap loaders = ((LoaderViewModel) new FragmentController(store, LoaderViewModel.factory).get(LoaderViewModel.class)).loaders;
            if (loaders.size > 0) {
                writer.print(innerPrefix);
                writer.println("Loaders:");
                if (loaders.size > 0) {
                    if (loaders.valueAt(0) == null) {
                        writer.print(innerPrefix);
                        writer.print("  #");
                        if (loaders.size > 0) {
                            writer.print(loaders.keys[0]);
                            writer.print(": ");
                            throw null;
                        }
                        throw new ArrayIndexOutOfBoundsException();
                    }
                    ErrorThrower.throwClassCast();
                    return;
                }
            }
        }
        // Fragment manager state is printed last, under the caller's prefix.
        FragmentManager fm = ((HostCallbacks) this.fragmentController.host).fragmentManager;
        fm.dump(prefix, fd, writer, args);
    }

    /**
     * An existing static WebView is reused. Its wrapper is pointed at this activity, and the view
     * is removed from any old parent, since a view can have only one parent. Otherwise a new
     * ImeWebView is built on a fresh wrapper around this activity and set up with the application
     * context. Either way the container is emptied and the WebView becomes its only child.
     */
    public final void attachWebView() {
        WebViewManager wvm = WebViewManager.instance;
        WebView wv = WebViewManager.webView;
        if (wv != null) {
            MutableContextWrapper cw = WebViewManager.contextWrapper;
            if (cw != null) {
                cw.setBaseContext(this);
            }
            ViewParent vp = wv.getParent();
            ViewGroup vg = vp instanceof ViewGroup ? (ViewGroup) vp : null;
            if (vg != null) {
                vg.removeView(wv);
            }
        } else {
            // The wrapper, not the activity, is the WebView's context, so onDestroy can swap the
            // base context without recreating the view.
            WebViewManager.contextWrapper = new MutableContextWrapper(this);
            ImeWebView newWebView = new ImeWebView(WebViewManager.contextWrapper);
            WebViewManager.webView = newWebView;
            wvm.setUpWebView(newWebView, getApplicationContext());
            wv = newWebView;
        }
        ViewGroup container = this.contentContainer;
        if (container == null) {
            BooleanUtils.throwUninitializedProperty("container");
            throw null;
        }
        container.removeAllViews();
        container = this.contentContainer;
        if (container == null) {
            BooleanUtils.throwUninitializedProperty("container");
            throw null;
        }
        // The WebView fills the container.
        container.addView(wv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // State is marked as not saved before super delivers the result.
        this.fragmentController.noteStateNotSaved();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A configuration change can switch night mode, so the bar style is computed again.
        updateSystemBarStyle();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs super.onCreate, sends ON_CREATE and moves the fragment manager to state 1, all
        // before any window setup.
        dispatchCreate(savedInstanceState);
        // The window content is kept out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= 33) {
            WindowCompat.setupEdgeToEdge(this);
        }
        Window win = getWindow();
        Objects.requireNonNull(win);
        // Installs the decor view before the window setup below.
        win.getDecorView();
        if (Build.VERSION.SDK_INT >= 35) {
            DecorViewHelper.setupApi35(win);
        } else if (Build.VERSION.SDK_INT >= 30) {
            DecorViewHelper.setupApi30(win);
        } else {
            // Content is laid out behind the system bars.
            win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Transparent bars let the edge-to-edge content show through under them.
        win.setStatusBarColor(Color.TRANSPARENT);
        win.setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 28) {
            // Cutout mode ALWAYS from API 30, else SHORT_EDGES; attributes are written back only
            // when the mode differs.
            int cutoutMode = Build.VERSION.SDK_INT >= 30
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            WindowManager.LayoutParams wlp = win.getAttributes();
            if (wlp.layoutInDisplayCutoutMode != cutoutMode) {
                WindowParams.setCutoutMode(wlp, cutoutMode);
                win.setAttributes(wlp);
            }
        }
        if (Build.VERSION.SDK_INT >= 29) {
            SslSocketHelper.disableStatusBarContrast(win);
            SslSocketHelper.disableNavigationBarContrast(win);
        }
        // The container gets its listener before it becomes the content view.
        FrameLayout frameLayout = new FrameLayout(this);
        this.contentContainer = frameLayout;
        ViewCompatListener.attach(frameLayout, new ErrorThrower());
        FrameLayout container = this.contentContainer;
        if (container == null) {
            BooleanUtils.throwUninitializedProperty("container");
            throw null;
        }
        setContentView(container);
        // The container must be set before attachWebView, which throws if it is still null.
        updateSystemBarStyle();
        attachWebView();
        // Cleared again in onDestroy.
        WebViewManager.activityConnector = new ServiceConnector(this, (byte) 1);
        getOnBackPressedOwner().addCallback(this, new ContentSetup(this));
        // Only a fresh start reads the launch intent. A recreated activity has a non-null
        // savedInstanceState and skips it, so the same launch intent is not handled twice.
        if (savedInstanceState == null) {
            handleOpenChatIntent(getIntent());
        }
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        // The fragment manager's inflater factory gets the first chance at each view; a null
        // result falls back to the platform inflater.
        FragmentView v = (FragmentView) ((HostCallbacks) this.fragmentController.host).fragmentManager.layoutInflaterFactory.onCreateView(null, name, context, attrs);
        if (v == null) {
            return super.onCreateView(name, context, attrs);
        }
        return v;
    }

    @Override
    public final void onDestroy() {
        // Cleared first, before the WebView is handed back.
        if (WebViewManager.activityConnector != null) {
            WebViewManager.activityConnector = null;
        }
        WebView wv = WebViewManager.webView;
        if (wv != null) {
            MutableContextWrapper cw = WebViewManager.contextWrapper;
            // Only the activity that the wrapper currently points to detaches the WebView. If a
            // newer activity has already taken it over, this older instance leaves it alone. The
            // wrapper then points at the application context, so it no longer refers to this
            // activity.
            if ((cw != null ? cw.getBaseContext() : null) == this) {
                ViewParent vp = wv.getParent();
                ViewGroup vg = vp instanceof ViewGroup ? (ViewGroup) vp : null;
                if (vg != null) {
                    vg.removeView(wv);
                }
                cw = WebViewManager.contextWrapper;
                if (cw != null) {
                    cw.setBaseContext(getApplicationContext());
                }
            }
        }
        // Runs super.onDestroy, then destroys the fragments, then sends ON_DESTROY.
        dispatchDestroy();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        // Beyond what super handles, only the context menu is passed to the fragments.
        return featureId == Window.FEATURE_CONTEXT_MENU && ((HostCallbacks) this.fragmentController.host).fragmentManager.dispatchContextItemSelected();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleOpenChatIntent(intent);
    }

    @Override
    public final void onPause() {
        // The current-activity entry is cleared only if it still points here; an activity that
        // resumed in between keeps its entry.
        if (BooleanUtils.currentActivity() == this) {
            DorvatiaApp.currentActivity = null;
        }
        WebView wv = WebViewManager.webView;
        if (wv != null) {
            // The WebView is paused before the fragments and the registry see the pause.
            wv.onPause();
        }
        dispatchPause();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // ON_RESUME reaches the registry only after super.onPostResume. The fragment manager's
        // saved and stopped flags are then cleared, and it moves to state 7.
        this.lifecycleRegistry.handleEvent(LifecycleEvent.ON_RESUME);
        FragmentManager fm = ((HostCallbacks) this.fragmentController.host).fragmentManager;
        fm.stateSaved = false;
        fm.stopped = false;
        fm.lifecycleRegistry.stateSaved = false;
        fm.dispatchStateChange(7);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As in onActivityResult, state is marked as not saved before super hands on the
        // permission result.
        this.fragmentController.noteStateNotSaved();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        // Fragments are resumed before this activity is published as current and before the
        // WebView resumes.
        dispatchResume();
        // A WeakReference lets the app-level field point here without keeping a destroyed activity
        // alive.
        DorvatiaApp.currentActivity = new WeakReference<>(this);
        WebView wv = WebViewManager.webView;
        if (wv != null) {
            wv.onResume();
        }
        // ResumeRunnable runs later from the decor view's message queue, not inside onResume.
        getWindow().getDecorView().post(new ResumeRunnable(this, (byte) 1));
        // Asks when ListenerRegistry reports READY or an earlier request is still pending;
        // requestNotificationPermission decides whether to really ask.
        if (ListenerRegistry.state.status == LoadState.READY || ResourceUtils.permissionPending) {
            requestNotificationPermission();
        }
    }

    @Override
    public final void onStart() {
        dispatchStart();
        // The service, and Tor with it, is started with the activity when it is not running yet.
        if (!ServiceRunner.isRunning(this)) ServiceRunner.tryStart(this);
        // Cancels the notification with id 4 and no tag whenever the activity starts.
        new NotificationHelper(this).cancel(4, null);
        // Registered only while started; onStop removes it.
        ListenerRegistry.listeners.add(this.stateListener);
    }

    @Override
    public final void onStateNotSaved() {
        this.fragmentController.noteStateNotSaved();
    }

    @Override
    public final void onStop() {
        ListenerRegistry.listeners.remove(this.stateListener);
        dispatchStop();
    }

    /**
     * Does nothing below API 33, where POST_NOTIFICATIONS needs no runtime request.
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        // Only the current activity asks, and only while the permission is not granted.
        if (BooleanUtils.currentActivity() == this && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences prefs = getSharedPreferences("dorvatia", Context.MODE_PRIVATE);
            boolean asked = prefs.getBoolean("asked_notifications", false);
            if (asked) {
                return;
            }
            // The asked_notifications flag is saved before launching, so the dialog is shown at
            // most once while that preference lasts, even if no answer arrives. permissionPending
            // is cleared at the same time, so onResume stops asking on its behalf.
            prefs.edit().putBoolean("asked_notifications", true).apply();
            ResourceUtils.permissionPending = false;
            this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
    }

    public final void dispatchCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleRegistry.handleEvent(LifecycleEvent.ON_CREATE);
        // Saved and stopped flags are cleared before the fragment manager moves to state 1.
        FragmentManager fm = ((HostCallbacks) this.fragmentController.host).fragmentManager;
        fm.stateSaved = false;
        fm.stopped = false;
        fm.lifecycleRegistry.stateSaved = false;
        fm.dispatchStateChange(1);
    }

    public final void dispatchDestroy() {
        super.onDestroy();
        ((HostCallbacks) this.fragmentController.host).fragmentManager.dispatchDestroy();
        this.lifecycleRegistry.handleEvent(LifecycleEvent.ON_DESTROY);
    }

    public final void dispatchPause() {
        super.onPause();
        this.resumed = false;
        FragmentManager fm = ((HostCallbacks) this.fragmentController.host).fragmentManager;
        // Pending execution is finished before the fragments move to state 5, and ON_PAUSE is sent
        // last.
        if (fm.pendingExec != null) {
            fm.finishPendingExec();
        }
        fm.dispatchStateChange(5);
        this.lifecycleRegistry.handleEvent(LifecycleEvent.ON_PAUSE);
    }

    public final void dispatchResume() {
        this.fragmentController.noteStateNotSaved();
        super.onResume();
        this.resumed = true;
        ((HostCallbacks) this.fragmentController.host).fragmentManager.execPendingActions(true);
    }

    public final void dispatchStart() {
        FragmentController fc = this.fragmentController;
        fc.noteStateNotSaved();
        HostCallbacks hc = (HostCallbacks) fc.host;
        super.onStart();
        this.stopped = false;
        // On the first start the fragment manager goes to state 4 once, then to 5 after pending
        // actions run. On later starts only the move to 5 happens.
        if (!this.created) {
            this.created = true;
            FragmentManager fm = hc.fragmentManager;
            fm.stateSaved = false;
            fm.stopped = false;
            fm.lifecycleRegistry.stateSaved = false;
            fm.dispatchStateChange(4);
        }
        hc.fragmentManager.execPendingActions(true);
        this.lifecycleRegistry.handleEvent(LifecycleEvent.ON_START);
        FragmentManager fm = hc.fragmentManager;
        fm.stateSaved = false;
        fm.stopped = false;
        fm.lifecycleRegistry.stateSaved = false;
        fm.dispatchStateChange(5);
    }

    public final void dispatchStop() {
        super.onStop();
        this.stopped = true;
        // repeat until no fragment is moved back to CREATED any more
        do {
        } while (moveFragmentsToCreated(((HostCallbacks) this.fragmentController.host).fragmentManager));
        FragmentManager fm = ((HostCallbacks) this.fragmentController.host).fragmentManager;
        // The stopped and saved flags are set before the fragment manager drops to state 4, and
        // ON_STOP is sent last.
        fm.stopped = true;
        fm.lifecycleRegistry.stateSaved = true;
        fm.dispatchStateChange(4);
        this.lifecycleRegistry.handleEvent(LifecycleEvent.ON_STOP);
    }

    public final void updateSystemBarStyle() {
        // Light-style bars are requested only outside night mode.
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        Window win = getWindow();
        // The controller class is picked by API level: one for 35 and up, one for 30 to 34, a
        // legacy one below 30. In night mode uiMode carries UI_MODE_NIGHT_YES, so both setters
        // below get false.
        HeaderUtils controller = Build.VERSION.SDK_INT >= 35 ? new WindowControllerApi35(win) : Build.VERSION.SDK_INT >= 30 ? new WindowControllerApi30(win) : new LegacyWindowController(win);
        controller.setLightStatusBars(!night);
        controller.setLightNavigationBars(!night);
    }

    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Same as the three-argument onCreateView, with the parent passed to the fragment factory.
        FragmentView v = (FragmentView) ((HostCallbacks) this.fragmentController.host).fragmentManager.layoutInflaterFactory.onCreateView(parent, name, context, attrs);
        if (v == null) {
            return super.onCreateView(parent, name, context, attrs);
        }
        return v;
    }
}
