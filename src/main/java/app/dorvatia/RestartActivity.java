package app.dorvatia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Kills the process given in the "pid" extra, starts {@link MainActivity} in a fresh task and exits.
 */
public final class RestartActivity extends Activity {
    public static final int DEFAULT_PID = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1. Only a positive pid other than our own is killed.
        int targetPid = getIntent().getIntExtra("pid", -1);

        // Never kill our own process here.
        if (targetPid > 0 && targetPid != android.os.Process.myPid()) {
            android.os.Process.killProcess(targetPid);
        }

        Intent newTask = new Intent(this, MainActivity.class);
        startActivity(newTask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        // The process exits right after queueing the launch, so MainActivity starts in a new
        // process.
        Runtime.getRuntime().exit(0);
    }
}
