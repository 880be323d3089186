/*
 * Java face of a native library: loading the class runs a static block that prepares Seq and then
 * the native _init, after which the static natives report versions and build a Controller from a
 * state directory, logging switches, proxy URL and an OnTransportEvents listener. The string
 * constants are the values callers pass around for transports, covert DTLS modes, NAT types and
 * the log file name. The two private proxy classes are Java handles for objects that live on the
 * native side, so those objects can be used wherever SnowflakeClientEvents or OnTransportEvents is
 * expected.
 */
package RalsaLix;

import go.Seq;

public abstract class RalsaLix {
    static {
        // Seq is touched first so its static setup has run before the native _init call below.
        Seq.touch();
        RalsaLix._init();
    }

    private RalsaLix() {}// uninstantiable

    /**
     * Empty on purpose: calling it loads this class and so runs the static block above.
     */
    public static void touch() {}
    
    private static native void _init();
    
    /**
     * Like every native here, usable only once the static block has called _init, which loading
     * the class ensures.
     */
    public static native String lyrebirdVersion();
    
    /**
     * Builds a Controller around the state directory, the two logging switches, the proxy URL and
     * a listener; the work happens in native code.
     */
    public static native Controller newController(String stateDir, boolean enableLogging, boolean unsafeLogging, String proxyURL, OnTransportEvents eventsListener);
    
    public static native String snowflakeVersion();
    
    /**
     * Callers pass these values as plain strings, where a mistyped literal is not caught, so use
     * the constants.
     */
    public static final String CovertDTLSConfigMimic = "mimic";
    
    public static final String CovertDTLSConfigNone = "none";
    
    public static final String CovertDTLSConfigRandomize = "randomize";
    
    public static final String CovertDTLSConfigRandomizeMimic = "randomizemimic";
    
    public static final String Dnstt = "dnstt";
    
    /**
     * A bare file name with no directory part.
     */
    public static final String LogFileName = "ipt.log";
    
    public static final String MeekLite = "meek_lite";
    
    public static final String NATRestricted = "restricted";
    
    public static final String NATUnknown = "unknown";
    
    public static final String NATUnrestricted = "unrestricted";
    
    public static final String Obfs2 = "obfs2";
    
    public static final String Obfs3 = "obfs3";
    
    public static final String Obfs4 = "obfs4";
    
    public static final String ScrambleSuit = "scramblesuit";
    
    public static final String Snowflake = "snowflake";
    
    public static final String Webtunnel = "webtunnel";
    /**
     * Java handle for a Go object: refnum names that object, and the constructor registers this
     * handle under it with trackGoRef.
     */
    private static final class proxySnowflakeClientEvents implements Seq.Proxy, SnowflakeClientEvents {
        /**
         * Fixed for the handle's whole life; incRefnum always hands out this same number.
         */
        private final int refnum;
        
        @Override
        public final int incRefnum() {
            // Adds one Go-side reference before the number is handed out.
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxySnowflakeClientEvents(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
        
        /**
         * Each call is forwarded to the Go object behind refnum.
         */
        @Override public native void connected();
        
        @Override public native void connectionFailed();
        
        @Override public native void disconnected(String errMsg);
        
        @Override public native void natTypeUpdated(String nat);
        
        @Override public native void stats(long connectCount, long inboundBytes, long outboundBytes, long inboundDropped, String webrtcState, String peerAddr, long proxyErrorCount);
    }
    /**
     * Same handle scheme as proxySnowflakeClientEvents, for transport events.
     */
    private static final class proxyOnTransportEvents implements Seq.Proxy, OnTransportEvents {
        private final int refnum;
        
        @Override
        public final int incRefnum() {
            // As in proxySnowflakeClientEvents, a Go-side reference is added each time the number
            // is handed out, so every call counts.
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        /**
         * Registration happens in the constructor, so a proxy is tracked before any native method
         * can be called on it.
         */
        public proxyOnTransportEvents(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
        
        @Override public native void connected(String addr);
        
        @Override public native void error(String addr, Exception err);
        
        @Override public native void stopped(String addr, Exception err);
    }
}
