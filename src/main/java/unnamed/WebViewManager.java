/*
 * Holds process-wide static state for one embedded WebView and the native services behind its
 * JavaScript bridge. setUpWebView locks down the WebView settings, then reads the host-shim.js
 * asset and fills in its placeholders. It registers the shim either as a document-start script or,
 * when that feature is missing, through the asset handler. After that it wires the clients, the
 * service-worker settings, the fetch, update and save helpers and the "__dorvatiaNative" bridge,
 * and finally loads the index page. tearDown undoes this in reverse. It unregisters the listener,
 * shuts down the fetch client, discards pending saves, removes the start script, and detaches and
 * destroys the view.
 */
package unnamed;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ServiceWorkerController;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class WebViewManager {
  /**
   * A null value makes tearDown stop after clearing the fetch and save state, leaving
   * startScriptHandle and contextWrapper untouched.
   */
  public static ImeWebView webView;
  public static MutableContextWrapper contextWrapper;
  public static BoundaryHandle startScriptHandle;
  public static FetchClient fetchClient;
  /**
   * Volatile because it is read and cleared from static code that may run on other threads than
   * the one that set it.
   */
  public static volatile SaveFileHandler saveFileHandler;
  public static ServiceConnector activityConnector;
  public static SwitchSupplier controlListener;
  public static final WebViewManager instance = new WebViewManager();
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Added to ListenerRegistry.listeners as the last step before loading the page and removed first
   * in tearDown, so the same instance must be used both times.
   */
  public static final ByteCallback deliverer = new ByteCallback((byte) 11);

  // Releases every shim currently held by the registry.
  public static void clearShims() {
    // A single read of the volatile field keeps the null check and the loop on the same registry
    // even if the field is cleared concurrently.
    SaveFileHandler registry = saveFileHandler;
    if (registry != null) {
      Set keys = ((AbstractMap) registry.activeSaves).keySet();
      // The loop walks the list built by ListConversions.toList rather than the live key set of
      // activeSaves while discardSave runs.
      for (String key : (List<String>) ListConversions.toList(keys)) {
        registry.discardSave(key);
      }
    }
  }

  /**
   * Services that do not depend on the view are released first, so they are cleaned up even when
   * no WebView is held.
   */
  public static void tearDown() {
    DevMode.enabled = false;
    ListenerRegistry.listeners.remove(deliverer);

    FetchClient client = fetchClient;
    if (client != null) {
      client.shutdown();
    }

    fetchClient = null;
    clearShims();
    saveFileHandler = null;
    ImeWebView view = webView;
    if (view == null) {
      return;
    }

    // Cleared before the destruction steps, so a second tearDown returns at the null check instead
    // of destroying the view twice.
    webView = null;
    // Any exception from removing the document-start script is swallowed so that the view is still
    // detached and destroyed.
    try {
      BoundaryHandle scriptHandle = startScriptHandle;
      if (scriptHandle != null) {
        ((ScriptHandlerBoundaryInterface) scriptHandle.delegate).remove();
      }
    } catch (Exception e) {
    }

    startScriptHandle = null;
    // Detaching from the parent layout precedes destroy so the hierarchy never holds a destroyed
    // view.
    ViewParent parent = view.getParent();
    ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
    if (group != null) {
      group.removeView(view);
    }

    view.stopLoading();
    // Must match the name passed to addJavascriptInterface in setUpWebView.
    view.removeJavascriptInterface("__dorvatiaNative");
    view.clearHistory();
    view.clearCache(true);
    view.destroy();
    contextWrapper = null;
  }

  public final void setUpWebView(ImeWebView wv, Context context) {
    try {
      // Debugging stays off and DevMode is reset, consistent with the shim's dev placeholder being
      // replaced by "false" below.
      WebView.setWebContentsDebuggingEnabled(false);
      DevMode.enabled = false;
      WebSettings settings = wv.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setAllowFileAccess(false);
      settings.setAllowContentAccess(false);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setSupportMultipleWindows(false);
      settings.setGeolocationEnabled(false);
      settings.setMediaPlaybackRequiresUserGesture(true);
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      settings.setSafeBrowsingEnabled(false);
      settings.setSupportZoom(false);
      settings.setBuiltInZoomControls(false);
      settings.setDisplayZoomControls(false);
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      wv.setVerticalScrollBarEnabled(false);
      wv.setBackgroundColor(Color.TRANSPARENT);
      // SslSocketHelper.configureWebView is only called from API 29 upward.
      if (Build.VERSION.SDK_INT >= 29) {
        SslSocketHelper.configureWebView(wv);
      }

      if (FeatureFlags.isFeatureSupported("ALGORITHMIC_DARKENING")) {
        WebSettings darkeningSettings = wv.getSettings();
        // The string check only decides whether to try, while this enum check enforces support and
        // throws if the framework and WebView package disagree.
        if (!FeatureFlags.ALGORITHMIC_DARKENING.isSupported()) {
          throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        CompatWrapper compat;
        try {
          WebSettingsBoundaryInterface boundary = (WebSettingsBoundaryInterface) ServiceHelpers.castBoundary(
              WebSettingsBoundaryInterface.class,
              ((WebkitToCompatConverterBoundaryInterface) WebkitConverterHolder.INSTANCE.converter).convertSettings(darkeningSettings));
          compat = new CompatWrapper(boundary);
        } catch (ClassCastException e) {
          // Android 11 may hand out a settings wrapper that cannot be converted.
          if (Build.VERSION.SDK_INT != 30
              || !"android.webkit.WebSettingsWrapper".equals(darkeningSettings.getClass().getCanonicalName())) {
            throw e;
          }
          Log.e("WebSettingsCompat",
              "Error converting WebSettings to Chrome implementation. All AndroidX method calls on this WebSettings instance will be no-op calls. See https://crbug.com/388824130 for more info.",
              e);
          compat = new PlaceholderTask(null);
        }
        compat.apply();
      }

      // Excludes the view and its descendants from autofill.
      wv.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
      // Important priority, and it is not lowered when the view is hidden.
      wv.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);

      // If reading fails, closeFinally closes the stream with the original exception before it is
      // rethrown. On success the stream is closed explicitly after decoding with
      // CharsetHolder.charset.
      InputStream ins = context.getAssets().open("host-shim.js");
      String source;
      try {
        byte[] data = StreamUtils.readBytes(ins);
        source = new String(data, CharsetHolder.charset);
      } catch (Throwable e) {
        try {
          throw e;
        } finally {
          ServiceHelpers.closeFinally(ins, e);
        }
      }
      ins.close();

      // The bridge placeholder becomes the same name registered with addJavascriptInterface, so
      // the shim and the native object agree on it.
      String shim = StringReplacer.replace(
          StringReplacer.replace(
              StringReplacer.replace(source, "__DORVATIA_BRIDGE__", "__dorvatiaNative"),
              "__DORVATIA_VERSION__", "0.2.3"),
          "__DORVATIA_ALLOW_DEV__", "false");
      // Decides who injects the shim: with document-start support the asset handler gets null and
      // the script is added below, otherwise the handler receives the shim text.
      boolean documentStart = FeatureFlags.isFeatureSupported("DOCUMENT_START_SCRIPT");
      // Without document-start scripts the asset handler injects the shim itself.
      AssetWebHandler assetHandler = new AssetWebHandler(context, documentStart ? null : shim);
      // Service workers are routed through the same asset handler as the page. The controller is
      // fetched once and cached in workers.controller. Network loads are blocked and file and
      // content access disabled, each only when its own feature is supported.
      if (FeatureFlags.isFeatureSupported("SERVICE_WORKER_BASIC_USAGE")) {
        ServiceWorkerHolder workers = WebViewStatics.serviceWorkers;
        CompatWrapper hosted = new CompatWrapper(assetHandler);
        ServiceWorkerController controller = (ServiceWorkerController) workers.controller;
        if (controller == null) {
          controller = ServiceWorkerController.getInstance();
          workers.controller = controller;
        }
        controller.setServiceWorkerClient(new WorkerClientBridge(hosted));
        if (FeatureFlags.isFeatureSupported("SERVICE_WORKER_BLOCK_NETWORK_LOADS")) {
          BoundaryHandle workerSettings = (BoundaryHandle) workers.settings;
          workerSettings.serviceWorkerSettings().setBlockNetworkLoads(true);
        }
        if (FeatureFlags.isFeatureSupported("SERVICE_WORKER_FILE_ACCESS")) {
          BoundaryHandle workerSettings = (BoundaryHandle) workers.settings;
          workerSettings.serviceWorkerSettings().setAllowFileAccess(false);
        }
        if (FeatureFlags.isFeatureSupported("SERVICE_WORKER_CONTENT_ACCESS")) {
          BoundaryHandle workerSettings = (BoundaryHandle) workers.settings;
          workerSettings.serviceWorkerSettings().setAllowContentAccess(false);
        }
      }

      wv.setWebViewClient(new WebViewClientAdapter(assetHandler));
      wv.setWebChromeClient(new AppWebChromeClient());
      wv.setDownloadListener(new DownloadListenerAdapter());
      // Assigned to the static field, so tearDown can shut this client down later.
      FetchClient client = fetchClient = new FetchClient(new ByteCallback((byte) 12), new ByteCallback((byte) 13),
          new TimedWaitFunction((byte) 1), new RequestTracker((byte) 5));
      AppUpdater updater = new AppUpdater(context, new ByteCallback((byte) 14));
      SaveFileHandler registry = saveFileHandler = new SaveFileHandler(new BackgroundSettingsLoader(context, (byte) 1));
      PtHolder ptHolder = new PtHolder(context, client);
      TextFunction deliver = new TextFunction(1, this, WebViewManager.class, "deliver", "deliver(Ljava/lang/String;)V", (byte) 1);
      // The bridge receives the protocol holder, the deliver callback on this instance, the
      // updater and the save registry, which clearShims later empties.
      wv.addJavascriptInterface(new JsBridge(ptHolder, deliver, updater, registry), "__dorvatiaNative");

      // Same check as documentStart, so this branch runs exactly when the asset handler was given
      // no shim.
      if (FeatureFlags.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
        Set allowedOrigins = Collections.singleton("https://appassets.androidplatform.net");
        if (!FeatureFlags.DOCUMENT_START_SCRIPT.isSupported()) {
          throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        WebViewProviderWrapper provider;
        // With PROVIDER_CACHE, one wrapper per WebView is kept in a WeakHashMap and reused on
        // later calls, and the entry can go once the view is collected. Without it, a new wrapper
        // is created each time.
        if (FeatureFlags.PROVIDER_CACHE.isSupported()) {
          WeakHashMap cachedProviders = ProxyRegistry.providers;
          provider = (WebViewProviderWrapper) cachedProviders.get(wv);
          if (provider == null) {
            WebViewProviderBoundaryInterface boundary = WebViewProviderHolder.providerFactory.createWebView(wv);
            provider = new WebViewProviderWrapper(boundary);
            cachedProviders.put(wv, provider);
          }
        } else {
          WebViewProviderBoundaryInterface boundary = WebViewProviderHolder.providerFactory.createWebView(wv);
          provider = new WebViewProviderWrapper(boundary);
        }
        // The script runs only for pages from the single asset origin that loadUrl opens below.
        String[] origins = (String[]) allowedOrigins.toArray(new String[0]);
        ScriptHandlerBoundaryInterface scriptHandler = (ScriptHandlerBoundaryInterface) ServiceHelpers.castBoundary(ScriptHandlerBoundaryInterface.class,
            provider.boundary.addDocumentStartJavaScript(shim, origins));
        // Kept so tearDown can remove the script before destroying the view.
        startScriptHandle = new BoundaryHandle(scriptHandler);
      } else {
        // Only a warning is logged, because the asset handler already received the shim for this
        // case.
        String message = "DOCUMENT_START_SCRIPT unsupported (documentStart=" + documentStart + "); shim goes into index.html";
        AppLogger.logger.log('W', "WebViewHolder", message);
      }

      // Registered before loadUrl so the listener is in place before the page starts loading.
      ListenerRegistry.listeners.add(deliverer);
      wv.loadUrl("https://appassets.androidplatform.net/index.html");
    } catch (Throwable thrown) {
      // Checked exceptions such as the IOException from opening or reading the asset propagate
      // undeclared through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, and the erased cast rethrows the
    // original throwable unchanged.
    throw (T) thrown;
  }
}
