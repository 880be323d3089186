/*
 * Holds two static tag sets built by HeaderUtils.setOf; AndroidRuntime appears in both, so the
 * crash set is a subset of the main one.
 */
package unnamed;

import java.util.Set;

// The log tags that diagnostics read: the app's own, and the runtime's crash reports.
public final class LogcatTags {
    public static final Set MAIN = HeaderUtils.setOf(new String[]{"DorvatiaService", "TorManager", "PtManager", "TorHttp", "NetworkWatch",
            "WebViewHolder", "BiometricUnlock", "PeekKeyStore", "Wiper", "AndroidRuntime"});
    public static final Set CRASH = HeaderUtils.setOf(new String[]{"AndroidRuntime"});
}
