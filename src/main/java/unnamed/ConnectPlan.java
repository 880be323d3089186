/*
 * The steps a caller drives on a connection attempt: connect, retry after a failure, cancel, and
 * reach the route the attempt uses.
 */
package unnamed;

/**
 * A way to get a connection for a call: a new connection on a route, or one already connected.
 */
public interface ConnectPlan {
    boolean isConnected();

    ConnectResult connect();

    ConnectResult connectAgain();

    ConnectPlan retry();

    void cancel();

    ConnectionRoute getRoute();
}
