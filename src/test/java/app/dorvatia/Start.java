/*
 * Runs the whole app under Robolectric as a scripted session. main passes an input file, or - for
 * standard input, through a system property and runs the run test with JUnit; a plain test run
 * leaves it doing nothing. run installs the key store, binds the Tor service, reports a working
 * network and builds MainActivity. It then reads one line at a time, posting page messages to the
 * bridge and turning words into system events through system. After every line, settle runs all
 * loopers and requested services until no new frame has appeared for 1.5 s, then prints what
 * changed.
 */
package app.dorvatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import keystore.AndroidKeyStoreProvider;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

import unnamed.JsBridge;
import unnamed.WebViewManager;

/**
 * The start: runs the app as Android would (Robolectric plays the host) and talks to it as its page
 * does. Each input line is a page message (a line that starts with "{") or a word that stands for
 * what the system does; after each line every frame the app hands to the page and every
 * notification it posts is printed, one per line. Run it with ./start [file].
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Start.RecordingWebView.class, FileChooserTest.ShadowFileChooserParams.class})
public class Start {
    // The prefix of every frame sent to the page; settle strips it and the final parenthesis to
    // print the bare JSON.
    static final String RECEIVE = "window.__dorvatiaHostReceive&&window.__dorvatiaHostReceive(";
    // Filled by RecordingWebView and emptied by settle, both under its own lock; static so the
    // shadow, which Robolectric creates, can reach it.
    static final List<String> frames = new ArrayList<>();

    /** Records every script the app hands to the page. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Locked so a script added from another looper's thread is not lost while settle
            // counts or clears the list.
            synchronized (frames) {
                frames.add(script);
            }
            // The shadow still keeps its last script and callback, which the app and the tests
            // read.
            super.evaluateJavascript(script, callback);
        }
    }

    Application app;
    ActivityController<MainActivity> activity;
    ServiceController<DorvatiaService> service;
    // Lines of notifications already printed, so a notification that stays active is printed once.
    final Set<String> notified = new HashSet<>();

    public static void main(String[] args) {
        // The first argument is the input path, or - for standard input; without one the property
        // stays unset and run returns at once.
        if (args.length > 0) {
            System.setProperty("dorvatia.start.input", args[0]);
        }
        // JUnit runs the test under the Robolectric runner; the exit code is 0 only if it passed.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String input = System.getProperty("dorvatia.start.input");
        if (input == null) {
            return; // a plain test run: the start runs only from main
        }
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // Tor is bound and the network reported before the activity is built.
        TorServiceTest.bindTor(app);
        network(true); // the device is on a working network, as Android reports it
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("loaded " + shadowOf(WebViewManager.webView).getLastLoadedUrl());
        // Prints the frames the page received while it started.
        settle();
        JsBridge bridge = (JsBridge) shadowOf(WebViewManager.webView).getJavascriptInterface("__dorvatiaNative");
        // - reads standard input; anything else is a file path.
        BufferedReader in = new BufferedReader(input.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(new File(input)));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without echo.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A line starting with { goes to the bridge as it is, so it must be one JSON message.
            // Anything else splits once on whitespace, e.g. "grant POST_NOTIFICATIONS" gives the
            // word grant and the argument POST_NOTIFICATIONS.
            if (line.startsWith("{")) {
                bridge.postMessage(line);
            } else {
                system(line.split("\\s+", 2));
            }
            settle();
        }
    }

    /** A word for what the system does. */
    void system(String[] word) {
        // A word without an argument gets an empty string, so network alone means off and dialog
        // alone presses cancel.
        String arg = word.length > 1 ? word[1] : "";
        switch (word[0]) {
            case "open": // an open-chat intent, as a notification tap sends it
                activity.newIntent(new Intent("app.dorvatia.action.OPEN_CHAT").putExtra("chat", arg));
                break;
            case "screenoff":
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                break;
            case "boot":
                // Receivers are called directly on new instances, not through a broadcast.
                new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
                break;
            case "watchdog":
                new WatchdogReceiver().onReceive(app, new Intent("app.dorvatia.action.WATCHDOG"));
                break;
            case "grant": // the user allows a permission the app asked for, e.g. POST_NOTIFICATIONS
                shadowOf(app).grantPermissions("android.permission." + arg);
                break;
            case "network": // the device's network comes (on) or goes (off)
                network(arg.equals("on"));
                break;
            case "dialog": // the user answers the dialog the app shows last: ok or cancel
                // A dialog must have been shown already; the last one shown gets the press.
                ShadowAlertDialog.getLatestAlertDialog()
                        .getButton(arg.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "back":
                activity.get().onBackPressed();
                break;
            case "quit":
                // QUIT goes through startService, so the one service instance receives it.
                startService(new Intent(app, DorvatiaService.class).setAction("app.dorvatia.action.QUIT"));
                break;
            case "biometric": // the prompt's answer: ok, or an error code (10: cancelled by the user)
                if (arg.equals("ok")) {
                    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                } else {
                    // Any other argument must be an integer, or parseInt throws.
                    ShadowBiometricPrompt.authenticateCurrentSessionWithError(Integer.parseInt(arg), "error " + arg);
                }
                break;
            case "pick": // a document picked in the picker the app opened last (a file path)
                // The picker must have been opened as an activity for result before this word; the
                // chosen path comes back as a file URI.
                Intent request = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
                shadowOf(activity.get()).receiveResult(request, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(arg))));
                break;
            case "choose": // the page's file input asks, as the engine would, and the file is picked
                WebView web = WebViewManager.webView;
                // The chooser callback prints the first chosen URI, or null.
                shadowOf(web).getWebChromeClient().onShowFileChooser(web,
                        uris -> System.out.println("chosen " + (uris == null ? null : uris[0])),
                        FileChooserTest.params("*/*"));
                // Then answers the picker that the chooser opened with the given file.
                system(new String[]{"pick", arg});
                break;
            default:
                System.out.println("unknown word: " + word[0]);
        }
    }

    /** Android's report of the active network to the callbacks the app registered. */
    void network(boolean on) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // For off, the network's capabilities are cleared to null before the callbacks hear
        // onLost.
        shadowOf(manager).setNetworkCapabilities(network, on ? capabilities : null);
        // Every registered callback hears the change, onAvailable before onCapabilitiesChanged.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (on) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, capabilities);
            } else {
                callback.onLost(network);
            }
        }
    }

    void startService(Intent intent) {
        // The service is created once and reused, so every later intent reaches the same
        // instance's onStartCommand.
        if (service == null) {
            service = Robolectric.buildService(DorvatiaService.class, intent).create();
        }
        // Each start passes flags 0 and start id 1.
        service.withIntent(intent).startCommand(0, 1);
    }

    /** Runs the loopers until the app is idle, starting the services it asked for, then prints. */
    void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        // seen starts at -1, so the first count always restarts the quiet clock; the loop ends
        // after 1500 ms of real time with no new frame.
        int seen = -1;
        while (System.currentTimeMillis() - quietSince < 1500) {
            // Robolectric only records started services, so any request for DorvatiaService is
            // started here; other services are ignored.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (DorvatiaService.class.getName().equals(started.getComponent().getClassName())) {
                    startService(started);
                }
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    shadowOf(looper).idle();
                } catch (RuntimeException quit) {
                    // a looper that has quit has nothing left to run
                }
            }
            // 100 ms of app time per round lets delayed tasks come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the app's clock moves on
            int now;
            synchronized (frames) {
                now = frames.size();
            }
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            }
            // A real pause between rounds, so work on other threads can arrive.
            Thread.sleep(50);
        }
        synchronized (frames) {
            for (String f : frames) {
                // A frame prints as page plus its JSON; any other script prints whole after
                // script.
                System.out.println(f.startsWith(RECEIVE) ? "page " + f.substring(RECEIVE.length(), f.length() - 1) : "script " + f);
            }
            frames.clear();
        }
        // Started activities are consumed as they are printed, so each appears once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity " + started + (started.getExtras() != null ? " " + started.getExtras() : ""));
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Active notifications are listed again after every line, so notified filters out lines
        // already printed; a changed title or text prints as a new line.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            String line = "notification " + posted.getId() + " " + n.getChannelId() + " "
                    + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (notified.add(line)) {
                System.out.println(line);
            }
        }
    }
}
