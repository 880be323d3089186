/*
 * Hands one ActivityLaunchers result to the pending callback its kind selects, then forgets that
 * callback.
 */
package unnamed;

/**
 * The result callbacks of ActivityLaunchers: kind 0 hands the permission map to pendingPermissionRequest, 1 the
 * file chooser's result code and data to pendingFileChooser, 2 the created document's URI to pendingCreateDocument.
 * Each pending callback is cleared before it runs, so it gets one answer.
 */
public final class LauncherCallback implements ResourceKey {
    public final ActivityLaunchers launchers;
    public final byte kind;

    public LauncherCallback(ActivityLaunchers launchers, byte kind) {
        this.launchers = launchers;
        this.kind = kind;
    }

    @Override
    public final void deliver(Object result) {
        ActivityLaunchers launchers = this.launchers;
        switch (kind) {
            case 0: {
                BiometricTask pending = launchers.pendingPermissionRequest;
                // Cleared before invoking, so a callback that sets a new pending request from
                // inside invoke is not wiped out afterwards.
                launchers.pendingPermissionRequest = null;
                // With no pending callback the result is dropped.
                if (pending != null) {
                    pending.invoke(result);
                }
                return;
            }
            case 1: {
                VaultUnlockFunction pending = launchers.pendingFileChooser;
                launchers.pendingFileChooser = null;
                if (pending != null) {
                    // The result must be ActivityResultData here; any other type fails with
                    // ClassCastException.
                    ActivityResultData data = (ActivityResultData) result;
                    pending.invoke(data.resultCode, data.data);
                }
                return;
            }
            // default covers kind 2 and any other value, so an unknown kind reaches
            // pendingCreateDocument.
            default: {
                CallbackAction pending = launchers.pendingCreateDocument;
                launchers.pendingCreateDocument = null;
                if (pending != null) {
                    pending.invoke(result);
                }
                return;
            }
        }
    }
}
