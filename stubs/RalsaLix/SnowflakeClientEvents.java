// Stand-in for the pluggable-transport library's Snowflake event interface (a native Go library
// that can't run here).
package RalsaLix;

public interface SnowflakeClientEvents {
    void connected();

    void connectionFailed();

    void disconnected(String errMsg);

    void natTypeUpdated(String nat);

    void stats(long connectCount, long inboundBytes, long outboundBytes, long inboundDropped, String webrtcState, String peerAddr, long proxyErrorCount);
}
