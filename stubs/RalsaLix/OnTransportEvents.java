// Stand-in for the pluggable-transport library's event listener interface (a native Go library
// that can't run here); Controller reports to it.
package RalsaLix;

public interface OnTransportEvents {
    void connected(String addr);

    void error(String addr, Exception err);

    void stopped(String addr, Exception err);
}
