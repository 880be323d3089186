/*
 * Runs one of three deferred jobs packed into four untyped slots, chosen by kind. Each case casts
 * the slots to the types it expects, so the caller must fill them in that case's order. The two
 * update cases report to a CompletionCallback and reset the updater's ready flag in a finally
 * block. The document case routes the picker's answer through a CallbackAction.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import app.dorvatia.MainActivity;

/**
 * A task chosen by kind. Kind 0 installs a downloaded update and kind 1 downloads one; both clear
 * the updater's busy flag when they end. Kind 2 opens the system picker for a new document and
 * hands the chosen one to the save's FileCallback.
 */
public final class PostTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final byte kind;

    /**
     * What each slot means depends on kind; a wrong type fails with ClassCastException only when
     * run() reaches that case.
     */
    public PostTask(Object first, Object second, Object third, Object fourth, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    /** Kind 1: settle, updater, the update.json text and the progress callback. */
    public PostTask(Object first, Object second, Object third, Object fourth) {
        this(first, second, third, fourth, (byte) 1);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 slots: first the updater, second the PendingApk, third the progress
                // callback, fourth the settle callback.
                AppUpdater updater = (AppUpdater) this.first;
                CompletionCallback settle = (CompletionCallback) this.fourth;
                // On success the answer comes later, from the install status broadcast.
                try {
                    updater.installUpdate((PendingApk) this.second, (Callback) this.third, settle);
                } catch (Exception e) {
                    settle.complete(new UpdateFailure("install_failed", "the update could not be handed to Android"));
                } finally {
                    // Runs as soon as installUpdate returns or throws, so ready is false before
                    // the install broadcast arrives.
                    updater.ready = false;
                }
                return;
            }
            case 1: {
                // Unlike kind 0, here the settle callback is in the first slot and the updater in
                // the second.
                CompletionCallback settle = (CompletionCallback) this.first;
                AppUpdater updater = (AppUpdater) this.second;
                UpdateResult result;
                try {
                    result = updater.downloadUpdate((String) this.third, (Callback) this.fourth);
                } catch (Exception e) {
                    result = new UpdateFailure("failed", "the update could not be prepared");
                } finally {
                    updater.ready = false;
                }
                // Completed after the finally block, so ready is already false when the result is
                // delivered; an exception from the download arrives as an UpdateFailure instead of
                // escaping.
                settle.complete(result);
                return;
            }
            case 2: {
                FileCallback choose = (FileCallback) this.first;
                String name = (String) this.second;
                String mime = (String) this.third;
                BackgroundSettingsLoader host = (BackgroundSettingsLoader) this.fourth;
                // Wraps the save's FileCallback; it receives the picked result, or null when no
                // picker could be shown.
                CallbackAction onChosen = new CallbackAction(choose, host, (byte) 7);
                Activity current = ActivityTracker.currentActivity();
                MainActivity activity = current instanceof MainActivity ? (MainActivity) current : null;
                // Without an activity to show the picker, the save ends as if nothing was chosen.
                if (activity == null) {
                    onChosen.invoke(null);
                    return;
                }
                ActivityLaunchers launchers = activity.launchers;
                // Stored before launching so that the launcher's result can reach it; it is
                // cleared again if the launch throws.
                launchers.pendingCreateDocument = onChosen;
                try {
                    launchers.createDocumentLauncher.launch(new ValuePair(name, mime));
                } catch (ActivityNotFoundException e) {
                    launchers.pendingCreateDocument = null;
                    onChosen.invoke(null);
                }
                return;
            }
            // Any other kind does nothing.
            default:
                return;
        }
    }
}
