package unnamed;

import android.os.Process;

import java.io.IOException;

public final class AppSupport {
    // The text the page shows for diagnostics: a header, then the app's recent log lines.
    public static String diagnosticsReport() throws IOException {
        StringBuilder report = new StringBuilder("Dorvatia diagnostics\n");
        for (Object line : new LogcatReader(Process.myPid()).readLogs()) {
            report.append(line).append('\n');
        }
        return report.toString();
    }
}
