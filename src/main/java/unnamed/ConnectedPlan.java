/*
 * Connection plan for a route that is already connected: isConnected always reports true and
 * getRoute returns the route. Retry, connect, connectAgain and cancel each throw
 * IllegalStateException.
 */
package unnamed;

public final class ConnectedPlan implements ConnectPlan {
    public final ConnectionRoute route;

    @Override
    public ConnectPlan retry() {
        throw new IllegalStateException("unexpected retry");
    }

    @Override
    public ConnectResult connect() {
        throw new IllegalStateException("already connected");
    }

    @Override
    public void cancel() {
        throw new IllegalStateException("unexpected cancel");
    }

    public ConnectedPlan(ConnectionRoute route) {
        this.route = route;
        // Calling getClass() throws NullPointerException for a null route, so construction fails
        // right away.
        route.getClass();
    }

    @Override
    public ConnectionRoute getRoute() {
        return route;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public ConnectResult connectAgain() {
        throw new IllegalStateException("already connected");
    }
}
